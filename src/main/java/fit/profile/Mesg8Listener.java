/*
 * Callback contract: implementers receive Mesg8 values through the single handle method.
 */
package fit.profile;

public interface Mesg8Listener {

    void handle(Mesg8 data);

}
