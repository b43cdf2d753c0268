/*
 * Holds an image area made of a background image, top and bottom images and a beta label.
 * ButterKnife binds all four inside whatever view is passed in. DeviceSetupViewHolder passes its
 * top image layout, so these ids are looked up within that layout and not the whole screen.
 */
package ui.devices.pairing;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Keep;

@Keep
public final class MountainsWithImageViewHolder {

    @BindView(R.id.top_image)
    public AppCompatImageView topImage;
    @BindView(R.id.bottom_image)
    public AppCompatImageView bottomImage;
    @BindView(R.id.beta_label)
    public TextView betaLabel;
    @BindView(R.id.background_image)
    public AppCompatImageView backgroundImage;

    public MountainsWithImageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final AppCompatImageView getBackgroundImage() {
        return backgroundImage;
    }

    public final TextView getBetaLabel() {
        return betaLabel;
    }

    public final AppCompatImageView getBottomImage() {
        return bottomImage;
    }

    public final AppCompatImageView getTopImage() {
        return topImage;
    }
}
