/*
 * Receives each MessageEvent7 through one method; a lambda fits it.
 */
package fit.profile;

public interface MessageCallback7 {

   void onMessage(MessageEvent7 event);
}
