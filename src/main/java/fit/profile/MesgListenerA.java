/*
 * One-method callback, implementable by a lambda, receiving a MesgPartA through onMesg.
 */
package fit.profile;

public interface MesgListenerA {
    public void onMesg(MesgPartA mesg);
}
