/*
 * One-method callback, implementable by a lambda, receiving a MesgPartK through onMesg.
 */
package fit.profile;

public interface MesgListenerK {
    public void onMesg(MesgPartK mesg);

}
