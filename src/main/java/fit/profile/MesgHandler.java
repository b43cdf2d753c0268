/*
 * One abstract handle method for HandlerEvent makes lambdas valid targets.
 */
package fit.profile;

public interface MesgHandler {

    void handle(final HandlerEvent event);
}
