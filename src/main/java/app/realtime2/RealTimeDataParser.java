/*
 * Turns a raw packet into a RealTimeData. The type selects which decoder class reads the bytes,
 * and the decoded object goes into the matching field. Every failure path returns null rather than
 * throwing: a null type or buffer, an empty buffer, a type with no case, or any Exception from a
 * decoder, such as a too-short packet or the all-0xFF check in Spo2Data.
 */
package app.realtime2;

import com.garmin.device.realtime.RealTimeDataType;

public final class RealTimeDataParser {
    public static RealTimeData parse(RealTimeDataType dataType, byte[] buffer) {
        // Empty arrays are turned away here, so decoders that have no length check still see at
        // least one byte.
        if (dataType == null || buffer == null || buffer.length == 0) {
            return null;
        }

        RealTimeData realTimeData = new RealTimeData(dataType);

        try {
            switch (dataType) {
                case STEPS:
                    realTimeData.setSteps(new StepsData(buffer));
                    break;
                case HEART_RATE_VARIABILITY:
                    realTimeData.setHeartRateVariability(new HeartRateVariabilityData(buffer));
                    break;
                case CALORIES:
                    realTimeData.setCalories(new CaloriesData(buffer));
                    break;
                case ASCENT:
                    realTimeData.setAscent(new AscentData(buffer));
                    break;
                case INTENSITY_MINUTES:
                    realTimeData.setIntensityMinutes(new IntensityMinutesData(buffer));
                    break;
                case HEART_RATE:
                    realTimeData.setHeartRate(new HeartRateData(buffer));
                    break;
                case STRESS:
                    realTimeData.setStress(new StressData(buffer));
                    break;
                case ACCELEROMETER:
                    realTimeData.setAccelerometer(new RealTimeAccelerometer(buffer));
                    break;
                case SPO2:
                    realTimeData.setSpo2(new Spo2Data(buffer));
                    break;
                case RESPIRATION:
                    realTimeData.setRespiration(new RespirationData(buffer));
                    break;
                case BODY_BATTERY:
                    realTimeData.setBodyBattery(new BodyBatteryData(buffer));
                    break;
                case ACTIVE_TIME:
                    realTimeData.setActiveTime(new ActiveTimeData(buffer));
                    break;
                case TRAINING_READINESS:
                    realTimeData.setTrainingReadiness(new TrainingReadinessData(buffer));
                    break;
                default:
                    return null;
            }
        } catch (Exception ex) {
            return null;
        }

        return realTimeData;
    }
}
