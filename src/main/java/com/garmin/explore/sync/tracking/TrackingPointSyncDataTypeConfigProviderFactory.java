/*
 * Dagger binding that builds a
 * TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory from an
 * InReachTrackDao. This class shares the nested type's simple name, so inside it the nested type
 * must stay fully qualified. get() reads the stored Provider once per call and hands the DAO to
 * newInstance, returning a new object each time.
 */
package com.garmin.explore.sync.tracking;

import dagger.internal.Factory;

import di.providers.InReachTrackDao;

import javax.inject.Provider;

public final class TrackingPointSyncDataTypeConfigProviderFactory implements Factory<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> {
  public final Provider<InReachTrackDao> inReachTrackDaoProvider;

  /**
   * The parameter named dataTypeProvider is the InReachTrackDao Provider.
   */
  public TrackingPointSyncDataTypeConfigProviderFactory(Provider<InReachTrackDao> dataTypeProvider) {
    this.inReachTrackDaoProvider = dataTypeProvider;
  }

  public static TrackingPointSyncDataTypeConfigProviderFactory create(Provider<InReachTrackDao> dataTypeProvider) {
    return new TrackingPointSyncDataTypeConfigProviderFactory(dataTypeProvider);
  }

  public static TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory newInstance(InReachTrackDao inReachTrackDao) {
    return new TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory(inReachTrackDao);
  }

  @Override
  public TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory get() {
    return newInstance(this.inReachTrackDaoProvider.get());
  }
}
