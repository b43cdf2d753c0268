/*
 * Callback contract: implementers receive Mesg5 values through the single handle method.
 */
package fit.profile;

public interface Mesg5Listener {

    void handle(Mesg5 data);

}
