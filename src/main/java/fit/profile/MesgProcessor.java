/*
 * Single process method over ProcessEvent; implementable as a lambda expression.
 */
package fit.profile;

public interface MesgProcessor {

    void process(final ProcessEvent processEvent);
}
