package com.garmin.android.gncs.persistence;

import com.garmin.android.gncs.GNCSApplicationInfo;

import java.util.List;

/**
 * Access to the per-application forwarding settings (application_info); GNCSApplicationsDAO_Impl
 * holds the queries.
 */
public interface GNCSApplicationsDAO {
    void saveApplication(GNCSApplicationInfo gnInfo);

    void saveApplications(List<GNCSApplicationInfo> gnInfoList);

    void removeApplication(String packageName);

    GNCSApplicationInfo getApplicationInfo(String packageName);

    int getApplicationCount();

    List<String> disabledPackages();
}
