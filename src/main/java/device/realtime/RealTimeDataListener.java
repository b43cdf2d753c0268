/*
 * Callback that receives a unit's real-time data samples, each tagged with its data type.
 */
package device.realtime;

import com.garmin.device.realtime.RealTimeDataType;

import app.realtime2.RealTimeData;

public interface RealTimeDataListener {
    void onRealTimeData(final String unitId,
                                 final RealTimeDataType dataType,
                                 final RealTimeData data);
}
