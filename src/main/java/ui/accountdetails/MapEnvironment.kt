/*
 * Each map environment holds its mobile maps base URL string resource; OFF holds 0, never a valid
 * resource id.
 */
package ui.accountdetails

import com.garmin.android.apps.explore.R

enum class MapEnvironment(val mobileMapsEndpointId: Int) {
    OFF(0),
    PROD(R.string.base_url_mobile_maps_production),
    TEST(R.string.mobile_maps_base_url_test),
    CHINA(R.string.mobile_maps_china_base_url),
    CHINA_TEST(R.string.mobile_maps_china_base_url_test),
}
