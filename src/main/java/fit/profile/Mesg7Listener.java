/*
 * Callback contract: implementers receive Mesg7 values through the single handle method.
 */
package fit.profile;

public interface Mesg7Listener {

    void handle(Mesg7 data);

}
