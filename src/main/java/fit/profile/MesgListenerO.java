/*
 * One-method callback, implementable by a lambda, receiving a MesgPartO through onMesg.
 */
package fit.profile;

public interface MesgListenerO {
    public void onMesg(MesgPartO mesg);
}
