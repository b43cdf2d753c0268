/*
 * Binds a weather location card: a CardView root around a ConstraintLayout that holds name,
 * distance, details and status texts, a status icon, a progress bar, an action button and a
 * barrier. inflate builds the card detached, optionally adds it to parent and calls bind. bind
 * looks up the nine children in the order the fields are declared, stops at the first one missing
 * and reports it by resource name. Because the root is the card, the inner ConstraintLayout is
 * looked up by id like any other child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WeatherLocationItemBinding implements ViewBinding {
  /**
   * The card itself; getRoot returns it, and a root that is not a CardView makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageButton actionButton;

  @NonNull
  public final Barrier iconButtonBarrier;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final TextView weatherLocationDetails;

  @NonNull
  public final TextView weatherLocationDistance;

  /**
   * A child of the card found by id, not the root; the other children are searched for anywhere
   * under the root.
   */
  @NonNull
  public final ConstraintLayout weatherLocationItem;

  @NonNull
  public final TextView weatherLocationName;

  @NonNull
  public final TextView weatherLocationStatusMessage;

  public WeatherLocationItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageButton actionButton, @NonNull Barrier iconButtonBarrier,
      @NonNull ProgressBar progress, @NonNull AppCompatImageView statusIcon,
      @NonNull TextView weatherLocationDetails, @NonNull TextView weatherLocationDistance,
      @NonNull ConstraintLayout weatherLocationItem, @NonNull TextView weatherLocationName,
      @NonNull TextView weatherLocationStatusMessage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconButtonBarrier = iconButtonBarrier;
    this.progress = progress;
    this.statusIcon = statusIcon;
    this.weatherLocationDetails = weatherLocationDetails;
    this.weatherLocationDistance = weatherLocationDistance;
    this.weatherLocationItem = weatherLocationItem;
    this.weatherLocationName = weatherLocationName;
    this.weatherLocationStatusMessage = weatherLocationStatusMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the card itself; when attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.weather_location_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherLocationItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id is assigned before every lookup; for example, if every view up to the details text is
    // found but the distance text is not, id holds the distance id at the break and the later
    // lookups are skipped.
    missingId: {
      id = R.id.actionButton;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon_button_barrier;
      Barrier iconButtonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iconButtonBarrier == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.weather_location_details;
      TextView weatherLocationDetails = ViewBindings.findChildViewById(rootView, id);
      if (weatherLocationDetails == null) {
        break missingId;
      }

      id = R.id.weather_location_distance;
      TextView weatherLocationDistance = ViewBindings.findChildViewById(rootView, id);
      if (weatherLocationDistance == null) {
        break missingId;
      }

      id = R.id.weather_location_item;
      // findChildViewById searches each child's subtree, so this nested layout is found even
      // though it is not the root.
      ConstraintLayout weatherLocationItem = ViewBindings.findChildViewById(rootView, id);
      if (weatherLocationItem == null) {
        break missingId;
      }

      id = R.id.weather_location_name;
      TextView weatherLocationName = ViewBindings.findChildViewById(rootView, id);
      if (weatherLocationName == null) {
        break missingId;
      }

      id = R.id.weather_location_status_message;
      TextView weatherLocationStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (weatherLocationStatusMessage == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root must be a CardView or the cast
      // throws.
      return new WeatherLocationItemBinding((CardView) rootView, actionButton, iconButtonBarrier,
          progress, statusIcon, weatherLocationDetails, weatherLocationDistance,
          weatherLocationItem, weatherLocationName, weatherLocationStatusMessage);
    }
    // The message carries the missing view's resource name rather than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
