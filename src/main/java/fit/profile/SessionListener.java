/*
 * Declares a single callback, handle, that receives one SessionMesg.
 */
package fit.profile;

public interface SessionListener {
    public void handle(SessionMesg mesg);
}
