/*
 * Discovers startup components declared in the app's InitializationProvider meta-data and creates
 * each one through its ServiceModule, dependencies first. initialize() reads the meta-data for
 * collectComponents, which records matching ServiceModule classes and initializes them.
 * initializeComponent recurses over dependencies, detects cycles with a set of in-progress
 * classes, and caches each result in components keyed by module class. getComponent reads that
 * cache under instanceLock and initializes a module when its entry is missing.
 */
package startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentInitializer {
    public static final Object instanceLock = new Object();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile ComponentInitializer instance;

    public final Set<Class<? extends ServiceModule<?>>> discoveredComponents;

    public final Map<Class<?>, Object> components;

    public final Context appContext;

    public ComponentInitializer(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
        discoveredComponents = new HashSet<>();
        components = new HashMap();
    }

    public static ComponentInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ComponentInitializer(context);
                }
            }
        }
        return instance;
    }

    public void initialize() {
        try {
            // trace section around reading the provider's meta-data
            d5.b_2.a("Startup");
            PackageManager pm = appContext.getPackageManager();
            ComponentName provider = new ComponentName(appContext.getPackageName(),
                    InitializationProvider.class.getName());
            // GET_META_DATA is required for metaData to be filled in; a provider missing from the
            // manifest throws NameNotFoundException, which is rethrown below as the unchecked
            // StartupException.
            ProviderInfo providerInfo = pm.getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;

            collectComponents(metadata);
        } catch (PackageManager.NameNotFoundException e) {
            throw new StartupException(e);
        } finally {
            d5.b_2.b();
        }
    }

    public void collectComponents(Bundle metadata) {
        String startupMetadataValue = appContext.getString(StartupKeys.startupMetadataKey);
        if (metadata != null) {
            try {
                // One in-progress set serves every top-level initialization; each success removes
                // its class, so the set is empty again between iterations.
                Set<Class<?>> processing = new HashSet<>();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    // Only entries whose string value equals the marker resource are taken, and
                    // the key is read as a class name; classes that are not ServiceModules are
                    // skipped.
                    if (startupMetadataValue.equals(value)) {
                         Class<?> clazz = Class.forName(key);
                         if (ServiceModule.class.isAssignableFrom(clazz)) {
                             discoveredComponents.add((Class<? extends ServiceModule<?>>) clazz);
                         }
                    }
                }
                for (Class<? extends ServiceModule<?>> componentClass : discoveredComponents) {
                    initializeComponent(componentClass, processing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public <T> T getComponent(Class<? extends ServiceModule<?>> componentClass) {
        synchronized (instanceLock) {
            T component = (T) components.get(componentClass);
            // A miss means either no entry or a stored null; for a stored null,
            // initializeComponent returns the cached null rather than recreating it.
            if (component == null) {
                component = initializeComponent(componentClass, new HashSet<>());
            }
            return component;
        }
    }

    public final <T> T initializeComponent(
            Class<? extends ServiceModule<?>> componentClass,
            Set<Class<?>> processing) {
        boolean traceEnabled = d5.b_2.d();
        try {
            if (traceEnabled) {
                d5.b_2.a(componentClass.getSimpleName());
            }
            // Example: A depends on B and B depends on A. Initializing A marks A, recursing into B
            // marks B, and B's dependency A is found in processing, so this throws; the exception
            // is then wrapped in a StartupException at each enclosing level.
            if (processing.contains(componentClass)) {
                throw new IllegalStateException(
                        String.format("Cannot initialize %s. Cycle detected.", componentClass.getName()));
            }
            T result;
            if (!components.containsKey(componentClass)) {
                processing.add(componentClass);
                try {
                    // Needs a no-argument constructor; reflection failures, errors from create()
                    // and nested failures are all wrapped in StartupException by the catch below.
                    ServiceModule<?> module = (ServiceModule<?>) componentClass.getDeclaredConstructor().newInstance();
                    List<Class<?>> dependencies = module.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<?> dependency : dependencies) {
                            if (!components.containsKey(dependency)) {
                                initializeComponent((Class<? extends ServiceModule<?>>) dependency, processing);
                            }
                        }
                    }
                    T component = (T) module.create(appContext);
                    processing.remove(componentClass);
                    components.put(componentClass, component);
                    result = component;
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            } else {
                result = (T) components.get(componentClass);
            }
            return result;
        } finally {
            d5.b_2.b();
        }
    }

    /**
     * Same lookup, typed by the module's type parameter; the cast is unchecked.
     */
    public <T> T getTypedComponent(Class<? extends ServiceModule<T>> componentClass) {
        return getComponent((Class<? extends ServiceModule<?>>) componentClass);
    }
}
