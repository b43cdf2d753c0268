/*
 * One-method handler for MessageEvent6, usable as a lambda or method reference.
 */
package fit.profile;

public interface MessageCallback6 {

   void onMessage(MessageEvent6 event);
}
