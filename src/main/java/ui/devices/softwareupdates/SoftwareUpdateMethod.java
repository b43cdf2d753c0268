/*
 * Pairs each way of updating device software with three Android resource IDs (an icon, a
 * method-name string and a description string), fixed per constant and read back through the
 * getters.
 */
package ui.devices.softwareupdates;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public enum SoftwareUpdateMethod {
    GarminExpress(2131231290, R.string.subtitle_update_with_express, R.string.express_update_body),
    WiFi(R.drawable.ic_wifi_setup_24dp, R.string.subtitle_update_with_wifi, R.string.wifi_update_body),
    GarminConnect(R.drawable.ic_connect_app_icon, R.string.subtitle_update_with_connect, R.string.connect_update_body);

    public final int drawableResId;
    public final int descriptionResId;
    public final int methodNameResId;

    /**
     * The arguments come in the order icon, name, description, which differs from the field order;
     * for WiFi the subtitle string goes to methodNameResId and the body string to
     * descriptionResId.
     */
    SoftwareUpdateMethod(int drawableResId, int methodNameResId, int descriptionResId) {
        this.drawableResId = drawableResId;
        this.methodNameResId = methodNameResId;
        this.descriptionResId = descriptionResId;
    }

    public final int getDrawableResId() {
        return drawableResId;
    }

    public final int getDescriptionResId() {
        return descriptionResId;
    }

    public final int getMethodNameResId() {
        return methodNameResId;
    }
}
