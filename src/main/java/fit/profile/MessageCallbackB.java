/*
 * Handler interface whose only method consumes a MessageEventB event.
 */
package fit.profile;

public interface MessageCallbackB {

   void onMessage(MessageEventB event);
}
