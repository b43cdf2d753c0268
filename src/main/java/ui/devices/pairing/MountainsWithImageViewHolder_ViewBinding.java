/*
 * Sets MountainsWithImageViewHolder's four fields by finding each required view by id in the given
 * view and checking its class: three AppCompatImageViews and one TextView. A missing id or a wrong
 * view type stops the binding with an error quoting the field name. Each lookup is independent, so
 * the assignment order has no effect.
 */
package ui.devices.pairing;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class MountainsWithImageViewHolder_ViewBinding implements Unbinder {
    public MountainsWithImageViewHolder_ViewBinding(MountainsWithImageViewHolder holder, View view) {
        holder.backgroundImage = Utils.findRequiredViewAsType(view, R.id.background_image, "field 'backgroundImage'", AppCompatImageView.class);
        holder.topImage = Utils.findRequiredViewAsType(view, R.id.top_image, "field " +
                "'topImage'", AppCompatImageView.class);
        holder.betaLabel = Utils.findRequiredViewAsType(view, R.id.beta_label, "field 'betaLabel'", TextView.class);
        holder.bottomImage = Utils.findRequiredViewAsType(view, R.id.bottom_image, "field " +
                "'bottomImage'", AppCompatImageView.class);
    }

    public void unbind() {
    }
}
