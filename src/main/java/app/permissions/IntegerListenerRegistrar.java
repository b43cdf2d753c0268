/*
 * Contract for adding and removing Consumer callbacks that receive Integer values.
 */
package app.permissions;

import androidx.core.util.Consumer;

public interface IntegerListenerRegistrar {
    void addIntegerListener(Consumer<Integer> listener);

    void removeIntegerListener(Consumer<Integer> listener);
}
