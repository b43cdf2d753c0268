/*
 * Callback contract: implementers receive MesgB values through the single handle method.
 */
package fit.profile;

public interface MesgBListener {

    void handle(MesgB data);

}
