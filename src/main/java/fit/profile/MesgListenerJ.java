/*
 * One-method callback, implementable by a lambda, receiving a MesgPartJ through onMesg.
 */
package fit.profile;

public interface MesgListenerJ {
    public void onMesg(MesgPartJ mesg);
}
