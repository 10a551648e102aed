import java.awt.Image;
import java.util.Hashtable;

/**
 * View of a page used by the drivers: the shared value hash, point counts, module type, and
 * address bases per module or per table, the page's integer parameters and the interface the page
 * loaded.
 */
interface hmiList {
    Hashtable getHash();

    void put(String uid, String value);

    void putVal(String uid, double value);

    void tPutVal(String uid, boolean value);

    void showDocument(String s);

    void showDocument(String s, String window);

    String get(String uid);

    void callTrend();

    boolean getBlink();

    boolean getRights(int rightMask);

    Image getImage(String name);

    int getPageType();

    int getTableNum();

    int getPointCount();

    int getID();

    int getDIC();

    // DigitalOutputCount.
    int getDOC();

    int getAIC();

    int getAOC();

    // ModuleType.
    int getModuleType();

    /**
     * Each base is looked up with the value returned by getModuleType.
     */
    int getClear_HighLatch_Addr_Base(int moduleType);

    int getClear_Counter_Addr_Base(int moduleType);

    int getClear_LowLatch_Addr_Base(int moduleType);

    /**
     * tableIndex 0 to 3 selects DI, DO, AI or AO, in the order getValTab reads them.
     */
    int getModMap_RTU_StartAddr(int tableIndex);

    int getModMap_RTU_TotalCount(int tableIndex);

    int getIntParam(String key, int def);

    hmiCommunicationInterface getComInt();

}
