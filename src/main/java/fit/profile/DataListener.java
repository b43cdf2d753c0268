/*
 * Declares a single callback, handle, that receives one DataMesg.
 */
package fit.profile;

public interface DataListener {
    public void handle(DataMesg mesg);
}
