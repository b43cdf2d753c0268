/*
 * One-method callback, implementable by a lambda, receiving a MesgPartC through onMesg.
 */
package fit.profile;

public interface MesgListenerC {
    public void onMesg(MesgPartC mesg);
}
