/*
 * Binds a forecast request card: an embedded status banner, three option layouts (location, type,
 * marine) with a card, icon, label and value view for each, a lock icon for location, a
 * get-forecast button with a progress bar, and a toolbar. Callers inflate the layout themselves
 * and hand its ConstraintLayout root to bind. bind finds twenty children in a fixed order and
 * builds the object only if all of them are present. The banner is the only child wrapped in its
 * own binding rather than kept as a plain view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ForecastCardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Held as the nested binding built in bind from the banner's view, not as the view itself.
     */
    @NonNull
    public final StatusBannerBinding deviceStatusBanner;

    @NonNull
    public final CardView forecastLocationCard;

    /**
     * The icons are AppCompatImageView, so the view found under each icon id must be that class or
     * a subclass of it.
     */
    @NonNull
    public final AppCompatImageView forecastLocationIcon;

    @NonNull
    public final TextView forecastLocationLabel;

    /**
     * Only the location row has a lock icon. The type and marine rows have an icon, label and
     * value alone.
     */
    @NonNull
    public final AppCompatImageView forecastLocationLockIcon;

    @NonNull
    public final TextView forecastLocationValue;

    @NonNull
    public final ConstraintLayout forecastOptionLocation;

    @NonNull
    public final ConstraintLayout forecastOptionMarine;

    @NonNull
    public final ConstraintLayout forecastOptionType;

    @NonNull
    public final CardView forecastTypeCard;

    @NonNull
    public final AppCompatImageView forecastTypeIcon;

    @NonNull
    public final TextView forecastTypeLabel;

    @NonNull
    public final TextView forecastTypeValue;

    /**
     * Kept separate from the progress bar. This class sets no state on either, so their visibility
     * is left to the caller.
     */
    @NonNull
    public final Button getForecastButton;

    @NonNull
    public final ProgressBar getForecastProgress;

    @NonNull
    public final CardView marineCard;

    @NonNull
    public final AppCompatImageView marineIcon;

    @NonNull
    public final TextView marineLabel;

    @NonNull
    public final TextView marineValue;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Takes every child already resolved and stores it unchanged, with no lookups of its own. A
     * caller using it directly must supply the right views, because the annotations are not
     * enforced at run time.
     */
    public ForecastCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull StatusBannerBinding deviceStatusBanner,
            @NonNull CardView forecastLocationCard,
            @NonNull AppCompatImageView forecastLocationIcon,
            @NonNull TextView forecastLocationLabel,
            @NonNull AppCompatImageView forecastLocationLockIcon,
            @NonNull TextView forecastLocationValue,
            @NonNull ConstraintLayout forecastOptionLocation,
            @NonNull ConstraintLayout forecastOptionMarine,
            @NonNull ConstraintLayout forecastOptionType,
            @NonNull CardView forecastTypeCard,
            @NonNull AppCompatImageView forecastTypeIcon,
            @NonNull TextView forecastTypeLabel,
            @NonNull TextView forecastTypeValue,
            @NonNull Button getForecastButton,
            @NonNull ProgressBar getForecastProgress,
            @NonNull CardView marineCard,
            @NonNull AppCompatImageView marineIcon,
            @NonNull TextView marineLabel,
            @NonNull TextView marineValue,
            @NonNull Toolbar toolbar) {
        this.root = rootView;
        this.deviceStatusBanner = deviceStatusBanner;
        this.forecastLocationCard = forecastLocationCard;
        this.forecastLocationIcon = forecastLocationIcon;
        this.forecastLocationLabel = forecastLocationLabel;
        this.forecastLocationLockIcon = forecastLocationLockIcon;
        this.forecastLocationValue = forecastLocationValue;
        this.forecastOptionLocation = forecastOptionLocation;
        this.forecastOptionMarine = forecastOptionMarine;
        this.forecastOptionType = forecastOptionType;
        this.forecastTypeCard = forecastTypeCard;
        this.forecastTypeIcon = forecastTypeIcon;
        this.forecastTypeLabel = forecastTypeLabel;
        this.forecastTypeValue = forecastTypeValue;
        this.getForecastButton = getForecastButton;
        this.getForecastProgress = getForecastProgress;
        this.marineCard = marineCard;
        this.marineIcon = marineIcon;
        this.marineLabel = marineLabel;
        this.marineValue = marineValue;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ForecastCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The banner is looked up first, so a missing banner is reported before any other
            // missing child.
            id = R.id.deviceStatusBanner;
            // Typed as a plain View because it is not stored directly. Its root type is left to
            // StatusBannerBinding.bind.
            View deviceStatusBanner = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatusBanner == null) {
                break missingId;
            }
            // The nested bind runs before the remaining nineteen lookups. If it throws, that
            // exception leaves this method at once and none of the card's own ids are checked.
            StatusBannerBinding binding_deviceStatusBanner = StatusBannerBinding.bind(deviceStatusBanner);

            // From here on, each step sets id before its lookup, so a break always leaves id
            // naming the view that was not found.
            id = R.id.forecast_location_card;
            CardView forecastLocationCard = ViewBindings.findChildViewById(rootView, id);
            if (forecastLocationCard == null) {
                break missingId;
            }

            id = R.id.forecast_location_icon;
            AppCompatImageView forecastLocationIcon = ViewBindings.findChildViewById(rootView, id);
            if (forecastLocationIcon == null) {
                break missingId;
            }

            id = R.id.forecast_location_label;
            TextView forecastLocationLabel = ViewBindings.findChildViewById(rootView, id);
            if (forecastLocationLabel == null) {
                break missingId;
            }

            id = R.id.forecast_location_lock_icon;
            AppCompatImageView forecastLocationLockIcon = ViewBindings.findChildViewById(rootView, id);
            if (forecastLocationLockIcon == null) {
                break missingId;
            }

            id = R.id.forecast_location_value;
            TextView forecastLocationValue = ViewBindings.findChildViewById(rootView, id);
            if (forecastLocationValue == null) {
                break missingId;
            }

            // The generic lookup types the three option layouts as ConstraintLayout. If the view
            // with that id has another type, the assignment throws ClassCastException rather than
            // a missing-view error.
            id = R.id.forecast_option_location;
            ConstraintLayout forecastOptionLocation = ViewBindings.findChildViewById(rootView, id);
            if (forecastOptionLocation == null) {
                break missingId;
            }

            id = R.id.forecast_option_marine;
            ConstraintLayout forecastOptionMarine = ViewBindings.findChildViewById(rootView, id);
            if (forecastOptionMarine == null) {
                break missingId;
            }

            id = R.id.forecast_option_type;
            ConstraintLayout forecastOptionType = ViewBindings.findChildViewById(rootView, id);
            if (forecastOptionType == null) {
                break missingId;
            }

            id = R.id.forecast_type_card;
            CardView forecastTypeCard = ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeCard == null) {
                break missingId;
            }

            id = R.id.forecast_type_icon;
            AppCompatImageView forecastTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeIcon == null) {
                break missingId;
            }

            id = R.id.forecast_type_label;
            TextView forecastTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeLabel == null) {
                break missingId;
            }

            id = R.id.forecast_type_value;
            TextView forecastTypeValue = ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeValue == null) {
                break missingId;
            }

            // The button and progress bar are checked after the location and type groups and
            // before the marine group, which is the same order as the constructor arguments.
            id = R.id.get_forecast_button;
            Button getForecastButton = ViewBindings.findChildViewById(rootView, id);
            if (getForecastButton == null) {
                break missingId;
            }

            id = R.id.get_forecast_progress;
            ProgressBar getForecastProgress = ViewBindings.findChildViewById(rootView, id);
            if (getForecastProgress == null) {
                break missingId;
            }

            id = R.id.marine_card;
            CardView marineCard = ViewBindings.findChildViewById(rootView, id);
            if (marineCard == null) {
                break missingId;
            }

            id = R.id.marine_icon;
            AppCompatImageView marineIcon = ViewBindings.findChildViewById(rootView, id);
            if (marineIcon == null) {
                break missingId;
            }

            id = R.id.marine_label;
            TextView marineLabel = ViewBindings.findChildViewById(rootView, id);
            if (marineLabel == null) {
                break missingId;
            }

            id = R.id.marine_value;
            TextView marineValue = ViewBindings.findChildViewById(rootView, id);
            if (marineValue == null) {
                break missingId;
            }

            // The toolbar is checked last, so a card missing both the banner and the toolbar
            // reports only the banner.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The arguments follow the constructor's order exactly. The nested binding built above
            // is passed, not the raw banner view.
            return new ForecastCardBinding((ConstraintLayout) rootView, binding_deviceStatusBanner,
                    forecastLocationCard, forecastLocationIcon, forecastLocationLabel,
                    forecastLocationLockIcon, forecastLocationValue, forecastOptionLocation,
                    forecastOptionMarine, forecastOptionType, forecastTypeCard, forecastTypeIcon,
                    forecastTypeLabel, forecastTypeValue, getForecastButton, getForecastProgress,
                    marineCard, marineIcon, marineLabel, marineValue, toolbar);
        }
        // Example: if every child is found except marine_label, the lookups stop at that step with
        // id set to R.id.marine_label. getResourceName turns it into a name of the form
        // package:id/entry, and the exception text is that name after the fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException even though nothing is
        // dereferenced, so callers catching by type must expect that class here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
