package ui.externalnavigation;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class ExternalNavigationAppChooserItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.external_navigation_app_icon)
    public AppCompatImageView icon;

    @BindView(R.id.external_navigation_app_label)
    public TextView label;

    public final View itemView;

    public ExternalNavigationAppChooserItemViewHolder(View itemView) {
        super(itemView);
        // Stored before binding. This field hides RecyclerView.ViewHolder.itemView, and both refer
        // to the same view.
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Get the image view where the external navigation app icon is being displayed.
     *
     * @return image view where the icon is being diaplayed
     */
    public final AppCompatImageView getIcon() {
        // Throws NullPointerException rather than returning null when the icon was not bound;
        // getLabel does the same for the label.
        if (icon == null) {
            throw new NullPointerException();
        }
        return icon;
    }

    /**
     * Get the text view where the external navigation app name is being displayed.
     *
     * @return text view where the app name is being diaplayed
     */
    public final TextView getLabel() {
        if (label == null) {
            throw new NullPointerException();
        }
        return label;
    }

    /**
     * No null check is needed because the constructor always sets itemView, unlike the bound
     * fields.
     */
    public final View getItemView() {
        return itemView;
    }
}
