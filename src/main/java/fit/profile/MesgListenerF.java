/*
 * One-method callback, implementable by a lambda, receiving a MesgPartF through onMesg.
 */
package fit.profile;

public interface MesgListenerF {
    public void onMesg(MesgPartF mesg);
}
