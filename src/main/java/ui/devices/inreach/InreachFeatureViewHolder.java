/*
 * Holds the four views of one Inreach feature cell in a RecyclerView: a primary and a secondary
 * label, a background image and a small image. The constructor passes the item view to
 * ButterKnife.bind, whose binding class sets the fields by their inreach_feature ids. The getters
 * return those views, or throw NullPointerException while a field is null. After the binding's
 * unbind clears the fields, every getter throws.
 */
package ui.devices.inreach;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Keep;

@Keep
public final class InreachFeatureViewHolder extends RecyclerView.ViewHolder {
    @BindView
    public AppCompatImageView backgroundImage;
    @BindView
    public TextView primaryLabel;
    @BindView
    public TextView secondaryLabel;
    @BindView
    public AppCompatImageView smallImage;

    public InreachFeatureViewHolder(View view) {
        super(view);
        // Binding runs after the ViewHolder super call, so the fields are looked up inside the
        // same item view the holder wraps.
        ButterKnife.bind(this, view);
    }

    public final AppCompatImageView getBackgroundImage() {
        AppCompatImageView appCompatImageView = this.backgroundImage;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        throw null;
    }

    public final TextView getPrimaryLabel() {
        TextView textView = this.primaryLabel;
        if (textView != null) {
            return textView;
        }
        throw null;
    }

    public final TextView getSecondaryLabel() {
        TextView textView = this.secondaryLabel;
        if (textView != null) {
            return textView;
        }
        throw null;
    }

    public final AppCompatImageView getSmallImage() {
        AppCompatImageView appCompatImageView = this.smallImage;
        if (appCompatImageView != null) {
            return appCompatImageView;
        }
        throw null;
    }
}
