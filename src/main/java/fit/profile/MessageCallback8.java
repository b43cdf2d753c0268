/*
 * Functional-style callback with one method taking a MessageEvent8 argument.
 */
package fit.profile;

public interface MessageCallback8 {

   void onMessage(MessageEvent8 event);
}
