package com.garmin.android.gncs.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import kotlin.Unit;

/**
 * Lists the phone's apps, each with a switch that opts its notifications out of smart notifications
 * or back in; the adapter saves each change. The arguments "textColor" and "disabledTextColor" are
 * color resource ids for the rows (0 or missing keeps the row layout's own colors).
 */
public class GNCSOptOutSettingsFragment extends Fragment
{
    private GNCSApplicationAdapter adapter;

    public static GNCSOptOutSettingsFragment newInstance()
    {
        return new GNCSOptOutSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        int textColor = args != null ? args.getInt("textColor", 0) : 0;
        int disabledTextColor = args != null ? args.getInt("disabledTextColor", 0) : 0;

        adapter = new GNCSApplicationAdapter(requireContext(), null, textColor, disabledTextColor, 0, 0, 0, 0, null);

        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reloaded on every resume so the switches match the stored choices each time the
        // fragment returns to the foreground.
        final GNCSApplicationAdapter shown = adapter;
        AppListLoaderKt.loadApps(requireContext().getApplicationContext(), apps -> {
            shown.clear();
            shown.addAll(apps);
            return Unit.INSTANCE;
        });
    }
}
