/*
 * Declares a single callback, handle, that receives one StateMesg.
 */
package fit.profile;

public interface StateListener {
    public void handle(StateMesg mesg);
}
