/*
 * Callback contract: implementers receive Mesg9 values through the single handle method.
 */
package fit.profile;

public interface Mesg9Listener {

    void handle(Mesg9 data);

}
