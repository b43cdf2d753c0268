/*
 * Declares a single callback, handle, that receives one AccelTempCalMesg.
 */
package fit.profile;

public interface MessageHandler {
    public void handle(AccelTempCalMesg mesg);
}
