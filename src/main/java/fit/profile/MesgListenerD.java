/*
 * One-method callback, implementable by a lambda, receiving a MesgPartD through onMesg.
 */
package fit.profile;

public interface MesgListenerD {
    public void onMesg(MesgPartD mesg);
}
