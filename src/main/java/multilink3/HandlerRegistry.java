/*
 * Keeps a process-wide map from Multi-Link service id to handler factory. register stores a
 * factory under an id, replacing any earlier one for that id. create looks the id up and builds a
 * handler, returning null when nothing is registered. getRegisteredIds returns a copy of the keys,
 * so later registrations do not change a set already returned.
 */
package multilink3;

import android.content.Context;

import multilink.MultiLinkCommunicator;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HandlerRegistry {

    public static final ConcurrentHashMap<Integer, MultiLinkHandler.HandlerFactory> factories = new ConcurrentHashMap<>();

    public static MultiLinkHandler create(Context context, int multiLinkId, MultiLinkCommunicator communicator) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (communicator == null) {
            throw new IllegalArgumentException("communicator is null");
        }
        MultiLinkHandler.HandlerFactory factory = factories.get(multiLinkId);
        return (factory == null) ? null : factory.create(context, multiLinkId, communicator);
    }

    public static void register(int multiLinkId, MultiLinkHandler.HandlerFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory is null");
        }
        factories.put(multiLinkId, factory);
    }
    
    public static Set<Integer> getRegisteredIds() {
        return new HashSet<>(factories.keySet());
    }
}
