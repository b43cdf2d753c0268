/*
 * Sets the four view fields of an InreachFeatureViewHolder from their ids in the item view and
 * keeps the holder as the target, so that unbind can undo the binding later. Each lookup requires
 * its view to exist with the field's type.
 */
package ui.devices.inreach;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class InreachFeatureViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields this binding filled; it becomes null once unbind has run.
     */
    private InreachFeatureViewHolder target;

    public InreachFeatureViewHolder_ViewBinding(InreachFeatureViewHolder inreachFeatureViewHolder, View view) {
        this.target = inreachFeatureViewHolder;
        inreachFeatureViewHolder.primaryLabel = Utils.findRequiredViewAsType(view, R.id.inreach_feature_primary_label, "field 'primaryLabel'", TextView.class);
        inreachFeatureViewHolder.secondaryLabel = Utils.findRequiredViewAsType(view, R.id.inreach_feature_secondary_label, "field 'secondaryLabel'", TextView.class);
        inreachFeatureViewHolder.backgroundImage = Utils.findRequiredViewAsType(view, R.id.inreach_feature_background_image, "field 'backgroundImage'", AppCompatImageView.class);
        inreachFeatureViewHolder.smallImage = Utils.findRequiredViewAsType(view, R.id.inreach_feature_small_image, "field 'smallImage'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        InreachFeatureViewHolder inreachFeatureViewHolder = this.target;
        // A second unbind call finds the target already null and returns, so the clearing happens
        // only once.
        if (inreachFeatureViewHolder == null) {
            return;
        }
        // The target is cleared first and then each field, which drops every reference to the
        // cell's views. Afterwards the holder's getters throw NullPointerException.
        this.target = null;
        inreachFeatureViewHolder.primaryLabel = null;
        inreachFeatureViewHolder.secondaryLabel = null;
        inreachFeatureViewHolder.backgroundImage = null;
        inreachFeatureViewHolder.smallImage = null;
    }
}
