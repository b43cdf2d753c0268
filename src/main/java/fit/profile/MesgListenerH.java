/*
 * One-method callback, implementable by a lambda, receiving a MesgPartH through onMesg.
 */
package fit.profile;

public interface MesgListenerH {
    public void onMesg(MesgPartH mesg);
}
