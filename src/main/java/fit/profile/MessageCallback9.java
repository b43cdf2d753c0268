/*
 * Listener with a single onMessage method accepting a MessageEvent9 event.
 */
package fit.profile;

public interface MessageCallback9 {

   void onMessage(MessageEvent9 event);
}
