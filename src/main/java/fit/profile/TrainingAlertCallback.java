/*
 * Receives each TrainingAlertEvent handed to a listener through onMesg.
 */
package fit.profile;

public abstract interface TrainingAlertCallback {
    public abstract void onMesg(TrainingAlertEvent paramTrainingAlertEvent);
}
