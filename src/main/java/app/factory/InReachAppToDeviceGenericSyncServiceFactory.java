/*
 * Builds an InReachAppToDeviceGenericSyncService around a single SyncTimeStore. get() resolves the
 * provider and passes the value to newInstance, creating a new service on every call.
 */
package app.factory;

import dagger.internal.Factory;

import com.garmin.explore.sync.messages.InReachAppToDeviceGenericSyncService;

import app.sync4.SyncTimeStore;

import javax.inject.Provider;

public final class InReachAppToDeviceGenericSyncServiceFactory implements Factory<InReachAppToDeviceGenericSyncService> {
  /**
   * This is the only state the factory keeps; it is named generically, but its type fixes it to
   * SyncTimeStore.
   */
  public final Provider<SyncTimeStore> dependencyProvider;

  public InReachAppToDeviceGenericSyncServiceFactory(Provider<SyncTimeStore> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static InReachAppToDeviceGenericSyncServiceFactory create(
      Provider<SyncTimeStore> dependencyProvider) {
    return new InReachAppToDeviceGenericSyncServiceFactory(dependencyProvider);
  }

  public static InReachAppToDeviceGenericSyncService newInstance(SyncTimeStore dependency) {
    return new InReachAppToDeviceGenericSyncService(dependency);
  }

  @Override
  public InReachAppToDeviceGenericSyncService get() {
    // No instance is cached here, so two calls yield two distinct services that may share the same
    // SyncTimeStore.
    return newInstance(dependencyProvider.get());
  }
}
