/*
 * Lone apply method takes a FunctionEvent; implementable by a lambda.
 */
package fit.profile;

public interface MesgFunction {

    void apply(final FunctionEvent functionEvent);
}
