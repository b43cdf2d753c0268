/*
 * Callback contract: implementers receive MesgA values through the single handle method.
 */
package fit.profile;

public interface MesgAListener {

    void handle(MesgA data);

}
