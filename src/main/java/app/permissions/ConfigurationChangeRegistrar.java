/*
 * Contract for adding and removing Consumer callbacks that receive Configuration values.
 */
package app.permissions;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

public interface ConfigurationChangeRegistrar {
    void addConfigurationListener(Consumer<Configuration> listener);

    void removeConfigurationListener(Consumer<Configuration> listener);
}
