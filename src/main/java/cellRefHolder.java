/**
 * The owner of a cellRef: the page list that its keys are read from, and where the errors that
 * its markers set are reported.
 */
interface cellRefHolder {
    hmiList getList();

    void setComError(int error);
}
