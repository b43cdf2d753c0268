/*
 * Declares a single callback, handle, that receives one StatusMesg.
 */
package fit.profile;

public interface StatusListener {
    public void handle(StatusMesg mesg);
}
