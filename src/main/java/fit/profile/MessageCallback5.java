/*
 * Callback receiving a MessageEvent5; its one method allows lambda implementations.
 */
package fit.profile;

public interface MessageCallback5 {

   void onMessage(MessageEvent5 event);
}
