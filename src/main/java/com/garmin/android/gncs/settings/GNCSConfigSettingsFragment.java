/*
 * Shows five switches for notification action options and keeps them in step with the
 * SmartNotificationsConfig singleton. onCreateView binds the switches and attaches one shared
 * listener that writes each change to the config. onResume then loads the stored values into the
 * switches, so the fields must already have been set by onCreateView.
 */
package com.garmin.android.gncs.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garmin.android.apps.explore.R;

public class GNCSConfigSettingsFragment extends Fragment
{
    private SwitchCompat addDismissAppAction;
    private SwitchCompat addBlockAppAction;
    private SwitchCompat preferWearableActions;
    private SwitchCompat onlyUseWearableActions;
    private SwitchCompat useSimpleActions;

    /**
     * One listener serves all five switches and tells them apart by reference against the fields;
     * a button that matches none of them is ignored.
     */
    private final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
        {
            if(compoundButton == addDismissAppAction) SmartNotificationsConfig.getInstance().setAddDismissAppAction(checked);
            else if(compoundButton == addBlockAppAction) SmartNotificationsConfig.getInstance().setAddBlockAppAction(checked);
            else if(compoundButton == preferWearableActions) SmartNotificationsConfig.getInstance().setPreferWearableActions(checked);
            else if(compoundButton == onlyUseWearableActions) SmartNotificationsConfig.getInstance().setOnlyUseWearableActions(checked);
            else if(compoundButton == useSimpleActions) SmartNotificationsConfig.getInstance().setUseSimpleActions(checked);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each id must exist in config_settings, because the fields are used right away to attach
        // the listener.
        View view = inflater.inflate(R.layout.config_settings, container, false);

        addDismissAppAction = view.findViewById(R.id.addDismissAppAction);
        addBlockAppAction = view.findViewById(R.id.addBlockAppAction);
        preferWearableActions = view.findViewById(R.id.preferWearableActions);
        onlyUseWearableActions = view.findViewById(R.id.onlyUseWearableActions);
        useSimpleActions = view.findViewById(R.id.useSimpleActions);

        addDismissAppAction.setOnCheckedChangeListener(listener);
        addBlockAppAction.setOnCheckedChangeListener(listener);
        preferWearableActions.setOnCheckedChangeListener(listener);
        onlyUseWearableActions.setOnCheckedChangeListener(listener);
        useSimpleActions.setOnCheckedChangeListener(listener);

        return view;
    }

    @Override
    public void onResume()
    {
        // Reloads on every resume so that values changed elsewhere while the fragment was away
        // show up. The listener is already attached, so a setChecked that changes a switch's state
        // fires it and writes the same value straight back to the config.
        super.onResume();

        addDismissAppAction.setChecked(SmartNotificationsConfig.getInstance().getAddDismissAppAction());
        addBlockAppAction.setChecked(SmartNotificationsConfig.getInstance().getAddBlockAppAction());
        preferWearableActions.setChecked(SmartNotificationsConfig.getInstance().preferWearableActions());
        onlyUseWearableActions.setChecked(SmartNotificationsConfig.getInstance().onlyUseWearableActions());
        useSimpleActions.setChecked(SmartNotificationsConfig.getInstance().useSimpleActions());
    }
}
