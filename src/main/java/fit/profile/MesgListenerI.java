/*
 * One-method callback, implementable by a lambda, receiving a MesgPartI through onMesg.
 */
package fit.profile;

public interface MesgListenerI {
    public void onMesg(MesgPartI mesg);
}
