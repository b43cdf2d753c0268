/*
 * One-method callback, implementable by a lambda, receiving a MesgPartL through onMesg.
 */
package fit.profile;

public interface MesgListenerL {
    public void onMesg(MesgPartL mesg);
}
