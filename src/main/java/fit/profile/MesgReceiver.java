/*
 * Exposes one receive method for ReceiveEvent; suitable lambda target type.
 */
package fit.profile;

public interface MesgReceiver {

    void receive(final ReceiveEvent receiveEvent);
}
