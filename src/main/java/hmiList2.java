/**
 * What a communication interface needs of its page beyond hmiList: the page's integer
 * parameters and the interface the page loaded.
 */
interface hmiList2 extends hmiList {
    int getIntParam(String key, int def);

    hmiCommunicationInterface getComInt();
}
