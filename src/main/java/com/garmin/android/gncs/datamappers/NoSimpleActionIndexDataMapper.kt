package com.garmin.android.gncs.datamappers

import com.garmin.android.gncs.persistence.GNCSNotificationAction

/**
 * Mapper which overrides the mappage of the simple action index to be explicitly non-existent.
 */
class NoSimpleActionIndexDataMapper : ConfigurableDataMapper() {

    /**
     * Returns -2 for every list, including an empty one.
     */
    override fun getSimpleActionIndex(actions: MutableList<GNCSNotificationAction>) =
            -2

}
