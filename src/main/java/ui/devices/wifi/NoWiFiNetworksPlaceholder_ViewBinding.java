/*
 * Sets NoWiFiNetworksPlaceholder.placeHolderText from the row's placeHolderText view; binding
 * fails with an exception if that view is absent or not a TextView, and unbind clears nothing.
 */
package ui.devices.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class NoWiFiNetworksPlaceholder_ViewBinding implements Unbinder {
    public NoWiFiNetworksPlaceholder_ViewBinding(NoWiFiNetworksPlaceholder target, View source) {
        target.placeHolderText = Utils.findRequiredViewAsType(source, R.id.placeHolderText, "field 'placeHolderText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
