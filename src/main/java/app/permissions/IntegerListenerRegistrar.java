package app.permissions;

import util.Listener;

/**
 * Callers register an Integer listener here and later unregister it through the matching remove.
 */
public interface IntegerListenerRegistrar {
    void addIntegerListener(Listener<Integer> listener);

    void removeIntegerListener(Listener<Integer> listener);
}
