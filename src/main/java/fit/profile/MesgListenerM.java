/*
 * One-method callback, implementable by a lambda, receiving a MesgPartM through onMesg.
 */
package fit.profile;

public interface MesgListenerM {
    public void onMesg(MesgPartM mesg);
}
