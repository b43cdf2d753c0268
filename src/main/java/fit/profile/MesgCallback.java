/*
 * Functional interface whose one method takes a CallbackEvent; lambdas fit.
 */
package fit.profile;

public interface MesgCallback {

    void callback(final CallbackEvent event);
}
