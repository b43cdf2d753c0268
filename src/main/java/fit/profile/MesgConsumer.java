/*
 * Declares one consume method for a ConsumeEvent, so lambdas work.
 */
package fit.profile;

public interface MesgConsumer {

    void consume(final ConsumeEvent consumeEvent);
}
