/*
 * Declares a single callback, handle, that receives one EventInfoMesg.
 */
package fit.profile;

public interface EventListener {
    public void handle(EventInfoMesg mesg);
}
