/*
 * Binds a forecast screen whose root is a ScrollView. The views fall into two parallel groups: a
 * disabled group with a container, card, icon and message text, and an enabled group with a
 * container, card and icon. A basic type label and an info text complete the set. bind resolves
 * nine children in a fixed order and builds the binding only if all are present; otherwise it
 * stops at the first absent one and throws with that ID's resource name. There is no inflate
 * method, so the caller supplies a root inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ForecastMarineBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView basicLabel;

  @NonNull
  public final CardView marineDisabledCard;

  @NonNull
  public final ConstraintLayout marineDisabledContainer;

  @NonNull
  public final AppCompatImageView marineDisabledIcon;

  @NonNull
  public final TextView marineDisabledText;

  @NonNull
  public final CardView marineEnabledCard;

  @NonNull
  public final AppCompatImageView marineEnabledIcon;

  @NonNull
  public final ConstraintLayout marineEnabledContainer;

  @NonNull
  public final TextView marineInfoText;

  /**
   * Constructor arguments follow the lookup order in bind rather than the field order. For
   * example, basicLabel is ninth here but second among the fields. Swapping two TextView or two
   * CardView arguments would still compile but wire the wrong views.
   */
  public ForecastMarineBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout marineDisabledContainer, @NonNull CardView marineDisabledCard,
      @NonNull AppCompatImageView marineDisabledIcon, @NonNull TextView marineDisabledText,
      @NonNull ConstraintLayout marineEnabledContainer, @NonNull CardView marineEnabledCard,
      @NonNull AppCompatImageView marineEnabledIcon, @NonNull TextView basicLabel,
      @NonNull TextView marineInfoText) {
    this.rootView = rootView;
    this.basicLabel = basicLabel;
    this.marineDisabledCard = marineDisabledCard;
    this.marineDisabledContainer = marineDisabledContainer;
    this.marineDisabledIcon = marineDisabledIcon;
    this.marineDisabledText = marineDisabledText;
    this.marineEnabledCard = marineEnabledCard;
    this.marineEnabledIcon = marineEnabledIcon;
    this.marineEnabledContainer = marineEnabledContainer;
    this.marineInfoText = marineInfoText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The return type narrows ViewBinding's View to ScrollView, so callers can use scrolling
    // methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static ForecastMarineBinding bind(@NonNull View rootView) {
    int id;
    // Each of the nine steps sets id first and then looks it up. On failure, id names the first
    // absent view in this order: the disabled group, then the enabled group, then the two labels.
    missingId: {
      id = R.id.forecast_marine_disabled;
      ConstraintLayout marineDisabledContainer = ViewBindings.findChildViewById(rootView, id);
      if (marineDisabledContainer == null) {
        break missingId;
      }

      id = R.id.forecast_marine_disabled_card;
      CardView marineDisabledCard = ViewBindings.findChildViewById(rootView, id);
      if (marineDisabledCard == null) {
        break missingId;
      }

      id = R.id.forecast_marine_disabled_icon;
      AppCompatImageView marineDisabledIcon = ViewBindings.findChildViewById(rootView, id);
      if (marineDisabledIcon == null) {
        break missingId;
      }

      id = R.id.forecast_marine_disabled_text;
      TextView marineDisabledText = ViewBindings.findChildViewById(rootView, id);
      if (marineDisabledText == null) {
        break missingId;
      }

      id = R.id.forecast_marine_enabled;
      ConstraintLayout marineEnabledContainer = ViewBindings.findChildViewById(rootView, id);
      if (marineEnabledContainer == null) {
        break missingId;
      }

      id = R.id.forecast_marine_enabled_card;
      CardView marineEnabledCard = ViewBindings.findChildViewById(rootView, id);
      if (marineEnabledCard == null) {
        break missingId;
      }

      id = R.id.forecast_marine_enabled_icon;
      AppCompatImageView marineEnabledIcon = ViewBindings.findChildViewById(rootView, id);
      if (marineEnabledIcon == null) {
        break missingId;
      }

      id = R.id.forecast_type_basic_label;
      TextView basicLabel = ViewBindings.findChildViewById(rootView, id);
      if (basicLabel == null) {
        break missingId;
      }

      id = R.id.marine_info_text;
      TextView marineInfoText = ViewBindings.findChildViewById(rootView, id);
      if (marineInfoText == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after all children exist. A root of another type
      // throws ClassCastException rather than the missing-view error.
      return new ForecastMarineBinding((ScrollView) rootView, marineDisabledContainer,
          marineDisabledCard, marineDisabledIcon, marineDisabledText, marineEnabledContainer,
          marineEnabledCard, marineEnabledIcon, basicLabel, marineInfoText);
    }
    // getResourceName resolves the int ID against the root's resources. The name is appended to a
    // fixed prefix and thrown as a NullPointerException, the same error type used for every
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
