package multilink3;

import android.content.Context;

import multilink.MultiLinkCommunicator;

/**
 * Define a handler for a given MultiLink service.
 */
public interface MultiLinkHandler {

    /**
     * Returns true if this handler requires service initialization to be delayed until the GFDI handshake completes.
     */
    default boolean requiresDelayedStart() {
        // When true, MultiLinkSubscriber.startHandler holds start() until a connection callback
        // reports this device's MAC address. The default false makes start() run at once.
        return false;
    }

    /**
     * Start this handler with the given service ID.
     * 
     * @param multiLinkId the Multi-Link service ID
     */
    void start(int multiLinkId);

    /**
     * Disconnect this handler and release any held resources.
     */
    void disconnect();

    /**
     * Define a handler factory that defers the creation of a MultiLinkHandler until it is needed.
     */
    interface HandlerFactory {

        /**
         * Create a handler for the given service ID using the given context and communicator.
         * 
         * @param context the context
         * @param multiLinkId the Multi-Link service ID
         * @param communicator the Multi-Link communicator
         * @return the handler, or null if none could be created
         */
        MultiLinkHandler create(Context context, int multiLinkId, MultiLinkCommunicator communicator);
    }
}
