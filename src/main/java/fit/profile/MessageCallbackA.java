/*
 * One abstract method taking MessageEventA, so lambdas can implement it.
 */
package fit.profile;

public interface MessageCallbackA {

   void onMessage(MessageEventA event);
}
