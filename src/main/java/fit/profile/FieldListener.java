/*
 * Declares a single callback, handle, that receives one MusicPlayerSettingsMesg.
 */
package fit.profile;

public interface FieldListener {
    public void handle(MusicPlayerSettingsMesg mesg);
}
