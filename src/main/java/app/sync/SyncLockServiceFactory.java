/*
 * Stateless Dagger factory that returns a new SyncLockService from its no-argument constructor on
 * each get. The factory itself is a single shared object held lazily in InstanceHolder.
 */
package app.sync;

import dagger.internal.Factory;

import com.garmin.explore.sync.library.SyncLockService;

public final class SyncLockServiceFactory implements Factory<SyncLockService> {
  public static final class InstanceHolder {
    public static final SyncLockServiceFactory INSTANCE = new SyncLockServiceFactory();

    public static SyncLockServiceFactory getInstance() {
      return INSTANCE;
    }
  }

  public static SyncLockServiceFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  public static SyncLockService newInstance() {
    return new SyncLockService();
  }

  @Override
  public SyncLockService get() {
    return newInstance();
  }
}
