/*
 * Gives typed, final references to the ScrollView root and fourteen child views, laid out as two
 * parallel groups of seven: basic and premium. Each group has a container, a card, a cost text, a
 * divider, an icon, an info text and a label. The only way in is bind, which takes a view the
 * caller has already inflated, looks up each id in order and names the first missing one in a
 * NullPointerException. Field order in the constructor matches lookup order, which runs through
 * the basic group and then the premium group.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ForecastTypesBinding implements ViewBinding {
    /**
     * Holds the view given to bind, cast to ScrollView; getRoot returns it.
     */
    public final ScrollView root;

    public final ConstraintLayout forecastTypeBasic;

    public final CardView forecastTypeBasicCard;

    public final TextView forecastTypeBasicCost;

    /**
     * Typed as plain View, so any widget carrying this id satisfies the binding without a cast.
     */
    public final View forecastTypeBasicCostDivider;

    public final AppCompatImageView forecastTypeBasicIcon;

    public final TextView forecastTypeBasicInfo;

    public final TextView forecastTypeBasicLabel;

    public final ConstraintLayout forecastTypePremium;

    public final CardView forecastTypePremiumCard;

    public final TextView forecastTypePremiumCost;

    public final View forecastTypePremiumCostDivider;

    public final AppCompatImageView forecastTypePremiumIcon;

    public final TextView forecastTypePremiumInfo;

    public final TextView forecastTypePremiumLabel;

    public ForecastTypesBinding(
            ScrollView root,
            ConstraintLayout forecastTypeBasic,
            CardView forecastTypeBasicCard,
            TextView forecastTypeBasicCost,
            View forecastTypeBasicCostDivider,
            AppCompatImageView forecastTypeBasicIcon,
            TextView forecastTypeBasicInfo,
            TextView forecastTypeBasicLabel,
            ConstraintLayout forecastTypePremium,
            CardView forecastTypePremiumCard,
            TextView forecastTypePremiumCost,
            View forecastTypePremiumCostDivider,
            AppCompatImageView forecastTypePremiumIcon,
            TextView forecastTypePremiumInfo,
            TextView forecastTypePremiumLabel) {
        this.root = root;
        this.forecastTypeBasic = forecastTypeBasic;
        this.forecastTypeBasicCard = forecastTypeBasicCard;
        this.forecastTypeBasicCost = forecastTypeBasicCost;
        this.forecastTypeBasicCostDivider = forecastTypeBasicCostDivider;
        this.forecastTypeBasicIcon = forecastTypeBasicIcon;
        this.forecastTypeBasicInfo = forecastTypeBasicInfo;
        this.forecastTypeBasicLabel = forecastTypeBasicLabel;
        this.forecastTypePremium = forecastTypePremium;
        this.forecastTypePremiumCard = forecastTypePremiumCard;
        this.forecastTypePremiumCost = forecastTypePremiumCost;
        this.forecastTypePremiumCostDivider = forecastTypePremiumCostDivider;
        this.forecastTypePremiumIcon = forecastTypePremiumIcon;
        this.forecastTypePremiumInfo = forecastTypePremiumInfo;
        this.forecastTypePremiumLabel = forecastTypePremiumLabel;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * No inflate method is present, so the caller must supply the already inflated top view of the
     * matching layout; the search covers its descendants only.
     */
    public static ForecastTypesBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // A break leaves this block with id set to the lookup that failed, skipping the
        // constructor call.
        missingId: {
            // Lookup order decides which id is reported when several are absent; for example, if
            // forecast_type_basic_icon and forecast_type_premium_label are both missing, the
            // message names only the basic icon.
            id = R.id.forecast_type_basic;
            ConstraintLayout forecastTypeBasic = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasic == null) {
                break missingId;
            }

            id = R.id.forecast_type_basic_card;
            CardView forecastTypeBasicCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasicCard == null) {
                break missingId;
            }

            id = R.id.forecast_type_basic_cost;
            TextView forecastTypeBasicCost = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasicCost == null) {
                break missingId;
            }

            id = R.id.forecast_type_basic_cost_divider;
            // No cast is needed here, so only a missing view, never a wrong class, can fail this
            // step.
            View forecastTypeBasicCostDivider = ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasicCostDivider == null) {
                break missingId;
            }

            id = R.id.forecast_type_basic_icon;
            // The cast to AppCompatImageView throws ClassCastException if this id belongs to a
            // view of another class.
            AppCompatImageView forecastTypeBasicIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasicIcon == null) {
                break missingId;
            }

            id = R.id.forecast_type_basic_info;
            TextView forecastTypeBasicInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasicInfo == null) {
                break missingId;
            }

            id = R.id.forecast_type_basic_label;
            TextView forecastTypeBasicLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypeBasicLabel == null) {
                break missingId;
            }

            // From here the premium group repeats the basic group's seven lookups, in the same
            // order and with the same types.
            id = R.id.forecast_type_premium;
            ConstraintLayout forecastTypePremium = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremium == null) {
                break missingId;
            }

            id = R.id.forecast_type_premium_card;
            CardView forecastTypePremiumCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremiumCard == null) {
                break missingId;
            }

            id = R.id.forecast_type_premium_cost;
            TextView forecastTypePremiumCost = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremiumCost == null) {
                break missingId;
            }

            id = R.id.forecast_type_premium_cost_divider;
            // As with the basic divider, a plain View lookup accepts any widget type.
            View forecastTypePremiumCostDivider = ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremiumCostDivider == null) {
                break missingId;
            }

            id = R.id.forecast_type_premium_icon;
            AppCompatImageView forecastTypePremiumIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremiumIcon == null) {
                break missingId;
            }

            id = R.id.forecast_type_premium_info;
            TextView forecastTypePremiumInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremiumInfo == null) {
                break missingId;
            }

            id = R.id.forecast_type_premium_label;
            TextView forecastTypePremiumLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forecastTypePremiumLabel == null) {
                break missingId;
            }

            // This is reached only when all fourteen views are found; the root cast throws
            // ClassCastException if the top view is not a ScrollView.
            return new ForecastTypesBinding((ScrollView) rootView, forecastTypeBasic,
                    forecastTypeBasicCard, forecastTypeBasicCost, forecastTypeBasicCostDivider,
                    forecastTypeBasicIcon, forecastTypeBasicInfo, forecastTypeBasicLabel,
                    forecastTypePremium, forecastTypePremiumCard, forecastTypePremiumCost,
                    forecastTypePremiumCostDivider, forecastTypePremiumIcon, forecastTypePremiumInfo,
                    forecastTypePremiumLabel);
        }
        // getResourceName converts the failing numeric id into its full resource name, and it
        // throws if the id is unknown to the resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a missing view as a NullPointerException carrying that name, not as a
        // layout-specific error type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
