/*
 * Callback contract: implementers receive Mesg6 values through the single handle method.
 */
package fit.profile;

public interface Mesg6Listener {

    void handle(Mesg6 data);

}
