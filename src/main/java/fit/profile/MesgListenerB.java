/*
 * One-method callback, implementable by a lambda, receiving a MesgPartB through onMesg.
 */
package fit.profile;

public interface MesgListenerB {
    public void onMesg(MesgPartB mesg);
}
