/*
 * Binds one toggle row of the map settings: a LinearLayout root with an icon, a SwitchCompat and
 * its text. inflate creates the row detached, attaches it to parent by hand when asked, then bind
 * resolves the icon, the switch and the text by id in that order. Any absent child stops the chain
 * and ends in a NullPointerException carrying that child's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapSettingsItemToggleBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final AppCompatImageView mapSettingIcon;

    public final SwitchCompat mapSettingSwitch;

    public final TextView mapSettingSwitchText;

    // The root layout, exposed again as a view of its own.
    public final LinearLayout toggleLayout;

    public MapSettingsItemToggleBinding(LinearLayout rootView, AppCompatImageView mapSettingIcon,
            SwitchCompat mapSettingSwitch, TextView mapSettingSwitchText, LinearLayout toggleLayout) {
        this.rootView = rootView;
        this.mapSettingIcon = mapSettingIcon;
        this.mapSettingSwitch = mapSettingSwitch;
        this.mapSettingSwitchText = mapSettingSwitchText;
        this.toggleLayout = toggleLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MapSettingsItemToggleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attach false makes inflate return the row itself rather than parent, which is the view
        // bind needs. Attaching is done separately below.
        View view = inflater.inflate(R.layout.map_settings_item_toggle, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static MapSettingsItemToggleBinding bind(View rootView) {
        int id;
        // Example: the icon and the switch are found but the text is missing. id was last set to
        // R.id.mapSettingSwitchText, so that name is reported.
        missingId:
        {
            id = R.id.mapSettingIcon;
            AppCompatImageView mapSettingIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (mapSettingIcon != null) {
                id = R.id.mapSettingSwitch;
                SwitchCompat mapSettingSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                if (mapSettingSwitch != null) {
                    id = R.id.mapSettingSwitchText;
                    TextView mapSettingSwitchText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (mapSettingSwitchText != null) {
                        // A root that is not a LinearLayout throws ClassCastException here, and
                        // only after all three children were found.
                        LinearLayout toggleLayout = (LinearLayout) rootView;
                        return new MapSettingsItemToggleBinding(toggleLayout, mapSettingIcon, mapSettingSwitch, mapSettingSwitchText, toggleLayout);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
