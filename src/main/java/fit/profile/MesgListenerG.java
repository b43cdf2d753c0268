/*
 * One-method callback, implementable by a lambda, receiving a MesgPartG through onMesg.
 */
package fit.profile;

public interface MesgListenerG {
    public void onMesg(MesgPartG mesg);
}
