/*
 * Declares a single callback, handle, that receives one EventMesg.
 */
package fit.profile;

public interface ValueListener {
    public void handle(EventMesg mesg);
}
