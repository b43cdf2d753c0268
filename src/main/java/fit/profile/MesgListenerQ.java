/*
 * One-method callback, implementable by a lambda, receiving a MesgPartQ through onMesg.
 */
package fit.profile;

public interface MesgListenerQ {

    public void onMesg(MesgPartQ mesg);

}
