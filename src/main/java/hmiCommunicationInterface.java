/*
 * Contract between a page and its driver: setup with init, init2 and open, polling with getValTab,
 * writes with putVal and tPutVal, status queries, trend and alarm queries, and shutdown with stop
 * and destroy.
 */
import java.util.Vector;

public interface hmiCommunicationInterface{
    void putVal(String name,double value);
    void tPutVal(String name,boolean b);
    void init(hmiList l);
    void open();
    void init2(hmiV v);
    hmiDataStorage getValTab(hmiV v);
    void destroy();
    void stop();
    boolean isCIConnected();
    int getHostError();
    String getTrendData(String deb,String fin,Vector tags,int col);
    void getAlarmMessages(String level,Vector v,int max);
}
