/*
 * Single-method listener for MessageEvent4 values, so a lambda can implement it.
 */
package fit.profile;

public interface MessageCallback4 {

   void onMessage(MessageEvent4 event);
}
