package com.garmin.android.gncs.datamappers;

import com.garmin.android.gncs.GNCSParsedNotification;

/**
 * Mapper for email notifications; the subTitle is cleared.
 */
public class EmailDataMapper extends ConfigurableDataMapper {
    @Override
    public void mapExtras(GNCSParsedNotification parsedNotification) {
        super.mapExtras(parsedNotification);
        // This runs after the configured mapping, so any subTitleMapping set for the package has
        // no effect.
        parsedNotification.notificationInfo.subTitle = "";
    }
}
