/*
 * One-method callback, implementable by a lambda, receiving a MesgPartP through onMesg.
 */
package fit.profile;

public interface MesgListenerP {
    public void onMesg(MesgPartP mesg);

}
