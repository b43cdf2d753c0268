/*
 * Declares a single callback, handle, that receives one RecordMesg.
 */
package fit.profile;

public interface RecordListener {
    public void handle(RecordMesg mesg);
}
