/*
 * Callback contract: implementers receive MesgC values through the single handle method.
 */
package fit.profile;

public interface MesgCListener {

    void handle(MesgC data);

}
