/*
 * One-method callback, implementable by a lambda, receiving a MesgPartE through onMesg.
 */
package fit.profile;

public interface MesgListenerE {
    public void onMesg(MesgPartE mesg);
}
