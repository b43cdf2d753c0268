/*
 * Declares a single callback, handle, that receives one SampleMesg.
 */
package fit.profile;

public interface SampleListener {
    public void handle(SampleMesg mesg);
}
