/*
 * Holds the result of one parsed packet. dataType names the packet kind, and when
 * RealTimeDataParser fills the object, only the field matching that kind is set while every other
 * field stays null. The fields are public and mutable, so both the setters and direct assignment
 * change them. Nothing but the parser's switch ties a field to dataType.
 */
package app.realtime2;

import com.garmin.device.realtime.RealTimeDataType;

public class RealTimeData {
    /**
     * Fixed at construction. The parser passes the same type here that it uses to choose which
     * field to fill.
     */
    public final RealTimeDataType dataType;

    /**
     * Each of these fields stays null unless it is set, so a reader should check the one that
     * corresponds to dataType.
     */
    public StepsData steps;
    public HeartRateVariabilityData heartRateVariability;
    public CaloriesData calories;
    public AscentData ascent;
    public IntensityMinutesData intensityMinutes;
    public HeartRateData heartRate;
    public StressData stress;
    public RealTimeAccelerometer accelerometer;
    public Spo2Data spo2;
    public RespirationData respiration;
    public BodyBatteryData bodyBattery;
    public TrainingReadinessData trainingReadiness;
    public ActiveTimeData activeTime;

    public RealTimeData(RealTimeDataType dataType) {
        this.dataType = dataType;
    }

    public void setAccelerometer(RealTimeAccelerometer accelerometer) {
        this.accelerometer = accelerometer;
    }

    public void setActiveTime(ActiveTimeData activeTime) {
        this.activeTime = activeTime;
    }

    public void setBodyBattery(BodyBatteryData bodyBattery) {
        this.bodyBattery = bodyBattery;
    }

    public void setCalories(CaloriesData calories) {
        this.calories = calories;
    }

    public void setHeartRate(HeartRateData heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartRateVariability(HeartRateVariabilityData heartRateVariability) {
        this.heartRateVariability = heartRateVariability;
    }

    public void setIntensityMinutes(IntensityMinutesData intensityMinutes) {
        this.intensityMinutes = intensityMinutes;
    }

    public void setAscent(AscentData ascent) {
        this.ascent = ascent;
    }

    public void setRespiration(RespirationData respiration) {
        this.respiration = respiration;
    }

    public void setSpo2(Spo2Data spo2) {
        this.spo2 = spo2;
    }

    public void setSteps(StepsData steps) {
        this.steps = steps;
    }

    public void setStress(StressData stress) {
        this.stress = stress;
    }

    public void setTrainingReadiness(TrainingReadinessData trainingReadiness) {
        this.trainingReadiness = trainingReadiness;
    }
}
