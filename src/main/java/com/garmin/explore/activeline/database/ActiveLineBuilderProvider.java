/*
 * Supplies the ActiveLine.Factory returned by ActiveLineProviders.provideDbImpl() through Dagger's
 * Factory interface. get() delegates to the static provideBuilder(), so every get() asks
 * provideDbImpl() again. The provider object itself is one shared instance held in InstanceHolder.
 */
package com.garmin.explore.activeline.database;

import dagger.internal.Factory;

import activeline.storage.ActiveLineProviders;

/**
 * Supplies ActiveLine.Factory through dagger.internal.Factory.
 */
public final class ActiveLineBuilderProvider implements Factory<ActiveLine.Factory> {
    @Override
    public ActiveLine.Factory get() {
        return provideBuilder();
    }

    public static ActiveLineBuilderProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The nested holder class is initialized only on first access, so INSTANCE is created lazily,
     * and the JVM's class initialization makes it happen once.
     */
    public static final class InstanceHolder {
        public static final ActiveLineBuilderProvider INSTANCE = new ActiveLineBuilderProvider();

        public static ActiveLineBuilderProvider getInstance() {
            return INSTANCE;
        }
    }

    public static ActiveLine.Factory provideBuilder() {
        ActiveLine.Factory builder = ActiveLineProviders.provideDbImpl();
        // Dagger's check throws a NullPointerException if provideDbImpl() returned null, so
        // callers never receive a null factory.
        return dagger.internal.Preconditions.checkNotNullFromProvides(builder);
    }
}
