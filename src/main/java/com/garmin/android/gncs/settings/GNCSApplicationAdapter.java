/*
 * Binds a list of AppInfo rows, each an icon, a name and a switch, and lets the user turn each app
 * on or off. createView inflates one row, stores a ViewTag on it and wires a row click listener
 * and a switch listener. getView then reuses that tag to bind the item at a position. Both
 * listeners flip AppInfo.enabled, call the ItemCallback and persist the package name and flag
 * through GNCSSettings. setEnabled greys out the names and switches for the whole list and redraws
 * it.
 */
package com.garmin.android.gncs.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.garmin.android.gncs.GNCSApplicationInfo;
import com.garmin.android.apps.explore.R;
import com.garmin.android.util.GNCSCoreUtil;

import androidx.appcompat.content.res.AppCompatResources;

class GNCSApplicationAdapter extends ArrayAdapter<AppInfo>
{
    /**
     * Lets the owner react whenever a row changes state; it is called after the item's flag is
     * flipped and before the flag is saved.
     */
    public interface ItemCallback
    {
        void onItemStateChanged();
    }

    /**
     * Holds the views of one inflated row so getView can rebind a recycled row without looking its
     * views up again. appInfo points at the item currently shown, or is null for the
     * empty-category row, and both listeners read it when they fire.
     */
    public static class ViewTag
    {
        public final View root;
        public final ImageView icon;
        public final TextView text;
        public final SwitchCompat enabled;
        public       AppInfo appInfo;

        private ViewTag(View root, ImageView icon, TextView text, SwitchCompat enabled)
        {
            this.root = root;
            this.icon = icon;
            this.text = text;
            this.enabled = enabled;
        }
    }

    /**
     * List-wide flag set by setEnabled; it starts true and only changes how getView draws names
     * and switches.
     */
    private       boolean      enabled;
    private final Context      context;
    private final ItemCallback callback;

    /**
     * Resource ids, not resolved values; 0 for any of them keeps the layout's default, since
     * createView and getView skip the call in that case.
     */
    private final int        textColor;
    private final int        disabledTextColor;
    private final int        switchThumb;
    private final int        switchTrack;
    private final int        switchThumbTint;
    private final int        switchTrackTint;
    private final Typeface   typeface;

    /**
     * Passes the package_item layout to ArrayAdapter, although rows are actually inflated in
     * createView.
     */
    public GNCSApplicationAdapter(@NonNull Context context, ItemCallback callback, int textColor, int disabledTextColor, int switchThumb, int switchTrack, int switchThumbTint, int switchTrackTint, Typeface typeface)
    {
        super(context, R.layout.package_item);
        this.enabled = true;
        this.context = context;
        this.callback = callback;
        this.textColor = textColor;
        this.disabledTextColor = disabledTextColor;
        this.switchThumb = switchThumb;
        this.switchTrack = switchTrack;
        this.switchThumbTint = switchThumbTint;
        this.switchTrackTint = switchTrackTint;
        this.typeface = typeface;
    }

    /**
     * Called only when getView has no view to recycle, so the listeners and switch styling are set
     * once per row view and then serve whichever item the tag holds later.
     */
    private View createView(ViewGroup parent)
    {
        final View root = LayoutInflater.from(context).inflate(R.layout.package_item, parent, false);

        final ViewTag tag = new ViewTag(
                root,
                (ImageView)root.findViewById(R.id.icon),
                (TextView)root.findViewById(R.id.text1),
                (SwitchCompat)root.findViewById(R.id.enabled));

        root.setTag(tag);

        tag.root.setOnClickListener(null);
        tag.enabled.setOnCheckedChangeListener(null);

        // Tapping anywhere on the row toggles the flag, saves it and redraws. The redraw calls
        // setChecked with the new value, so the switch listener below finds the flag already
        // matching and returns without saving a second time.
        tag.root.setOnClickListener(v -> {
            if(tag.appInfo == null) return;

            tag.appInfo.enabled = !tag.appInfo.enabled;
            GNCSCoreUtil.logDebug("GNCSApplicationAdapter.setOnClickListener -> Setting package [" + tag.appInfo.packageName + "] to enabled " + tag.appInfo.enabled);

            if(callback != null) callback.onItemStateChanged();

            saveAppInfo(tag.appInfo);

            notifyDataSetChanged();
        });

        // A 0 id leaves the SwitchCompat's own thumb, track or tint in place.
        if(switchThumb != 0) tag.enabled.setThumbResource(switchThumb);
        if(switchTrack != 0) tag.enabled.setTrackResource(switchTrack);
        if(switchThumbTint != 0) tag.enabled.setThumbTintList(AppCompatResources.getColorStateList(context, switchThumbTint));
        if(switchTrackTint != 0) tag.enabled.setTrackTintList(AppCompatResources.getColorStateList(context, switchTrackTint));

        // Fires both on a user toggle and on setChecked during binding. For example, binding an
        // item whose enabled is true onto a switch that was false sets it true; the listener then
        // sees true equal to true and returns.
        tag.enabled.setOnCheckedChangeListener((compoundButton, checked) -> {
            if(tag.appInfo == null || tag.appInfo.enabled == checked) return;

            tag.appInfo.enabled = checked;
            GNCSCoreUtil.logDebug("GNCSApplicationAdapter.setOnCheckedChangeListener -> Setting package [" + tag.appInfo.packageName + "] to enabled " + tag.appInfo.enabled);

            if(callback != null) callback.onItemStateChanged();

            // Rebinding the view never reaches here, as the flag already matches
            saveAppInfo(tag.appInfo);
        });

        return root;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // A recycled convertView is assumed to carry the ViewTag that createView stored on it.
        View view = convertView == null ? createView(parent) : convertView;
        ViewTag tag = (ViewTag)view.getTag();

        if(typeface != null) tag.text.setTypeface(typeface);

        // With no items, the row shows a message and no item. Clearing appInfo makes both
        // listeners return early when tapped.
        if(getCount() == 0)
        {
            tag.icon.setVisibility(View.GONE);
            tag.text.setText(context.getString(R.string.no_apps_in_category));
            if(textColor != 0) tag.text.setTextColor(androidx.core.content.ContextCompat.getColor(context, textColor));
            tag.enabled.setVisibility(View.GONE);
            tag.appInfo = null;
        }
        else
        {
            final AppInfo appInfo = getItem(position);

            tag.appInfo = appInfo;

            if(appInfo != null)
            {
                Drawable icon = appInfo.icon;
                if(icon == null)
                {
                    tag.icon.setVisibility(View.GONE);
                }
                else
                {
                    tag.icon.setImageDrawable(icon);
                    tag.icon.setVisibility(View.VISIBLE);
                }

                // The text and switch follow the adapter-wide flag, while the switch's checked
                // state follows the item's own flag.
                tag.text.setEnabled(enabled);
                tag.text.setText(appInfo.displayName);
                if(enabled)
                {
                    if(textColor != 0) tag.text.setTextColor(androidx.core.content.ContextCompat.getColor(context, textColor));
                }
                else
                {
                    if(disabledTextColor != 0) tag.text.setTextColor(androidx.core.content.ContextCompat.getColor(context, disabledTextColor));
                }
                tag.enabled.setEnabled(enabled);
                tag.enabled.setChecked(appInfo.enabled);
            }
        }

        view.setBackgroundColor(0);
        tag.enabled.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Redraws every visible row, so the new text colour and switch enabled state apply to all of
     * them at once.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Stores only the package name and enabled flag; the icon and display name are not part of the
     * saved record.
     */
    private void saveAppInfo(AppInfo item)
    {
        GNCSSettings.getInstance().save(new GNCSApplicationInfo(item.packageName, item.enabled));
    }
}
