/*
 * One-method callback, implementable by a lambda, receiving a MesgPartN through onMesg.
 */
package fit.profile;

public interface MesgListenerN {
    public void onMesg(MesgPartN mesg);
}
