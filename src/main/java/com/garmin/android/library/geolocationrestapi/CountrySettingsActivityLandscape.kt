package com.garmin.android.library.geolocationrestapi

/**
 * The country setting activity locked to landscape; the manifest entry of this class sets its orientation.
 */
class CountrySettingsActivityLandscape : CountrySettingActivity()
