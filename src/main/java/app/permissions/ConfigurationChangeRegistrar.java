package app.permissions;

import android.content.res.Configuration;

import util.Listener;

/**
 * Callers register a Configuration listener here and later unregister it through the matching
 * remove.
 */
public interface ConfigurationChangeRegistrar {
    void addConfigurationListener(Listener<Configuration> listener);

    void removeConfigurationListener(Listener<Configuration> listener);
}
