package com.garmin.explore.sync.tracking;

import bs.e_2;

import di.providers.InReachTrackDao;

import ut.a_2;

/**
 * Supplies the nested TrackingPointSyncDataTypeConfigProviderFactory, which needs only an
 * InReachTrackDao.
 */
public final class TrackingPointSyncDataTypeConfigProviderFactory implements e_2<TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory> {
  public final a_2<InReachTrackDao> inReachTrackDaoProvider;

  /**
   * dataTypeProvider holds the InReachTrackDao; it is stored without a null check.
   */
  public TrackingPointSyncDataTypeConfigProviderFactory(a_2<InReachTrackDao> dataTypeProvider) {
    this.inReachTrackDaoProvider = dataTypeProvider;
  }

  public static TrackingPointSyncDataTypeConfigProviderFactory create(a_2<InReachTrackDao> dataTypeProvider) {
    return new TrackingPointSyncDataTypeConfigProviderFactory(dataTypeProvider);
  }

  public static TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory newInstance(InReachTrackDao inReachTrackDao) {
    return new TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory(inReachTrackDao);
  }

  @Override
  public TrackingPointSyncDataTypeConfigProvider.TrackingPointSyncDataTypeConfigProviderFactory get() {
    // Reads the DAO on each call and returns a new factory; nothing is cached here.
    return newInstance(this.inReachTrackDaoProvider.get());
  }
}
