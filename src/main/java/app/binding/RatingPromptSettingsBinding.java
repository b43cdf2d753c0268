/*
 * Binds a settings screen with a toolbar, two buttons, eight NumberPickers and four TextViews
 * under a ConstraintLayout root. The pickers form three groups: four for an ask-later wait in
 * days, hours, minutes and seconds, three for a startup wait in hours, minutes and seconds, and
 * one for a minimum trigger count. bind looks up all fifteen children in a fixed order and passes
 * them to the constructor. The first absent child ends the lookups, and its resource name is
 * thrown. There is no inflate method, so the root must be inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class RatingPromptSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The ask-later group has pickers from days down to seconds, while the startup group below
   * starts at hours. The two waits therefore use different sets of units.
   */
  @NonNull
  public final NumberPicker askLaterDaysPicker;

  @NonNull
  public final NumberPicker askLaterHoursPicker;

  @NonNull
  public final NumberPicker askLaterMinutesPicker;

  @NonNull
  public final NumberPicker askLaterSecondsPicker;

  @NonNull
  public final TextView askLaterWaitTimeText;

  @NonNull
  public final TextView currentlyTriggeredText;

  @NonNull
  public final Button resetAllButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView minimumTriggersText;

  @NonNull
  public final NumberPicker minTriggersPicker;

  /**
   * The startup wait is spread over three pickers, so its full value comes from hours, minutes and
   * seconds together rather than from any one field.
   */
  @NonNull
  public final NumberPicker startupHoursPicker;

  @NonNull
  public final NumberPicker startupMinutesPicker;

  @NonNull
  public final NumberPicker startupSecondsPicker;

  @NonNull
  public final TextView startupWaitTimeText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters come in the order of the lookups in bind: the buttons, the NumberPickers, the
   * toolbar, then the TextViews. Eight arguments share the NumberPicker type and four share
   * TextView, so a swapped argument compiles and binds the wrong view.
   */
  public RatingPromptSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button resetAllButton, @NonNull Button saveButton,
      @NonNull NumberPicker askLaterDaysPicker, @NonNull NumberPicker askLaterHoursPicker,
      @NonNull NumberPicker askLaterMinutesPicker, @NonNull NumberPicker askLaterSecondsPicker,
      @NonNull NumberPicker minTriggersPicker, @NonNull NumberPicker startupHoursPicker,
      @NonNull NumberPicker startupMinutesPicker, @NonNull NumberPicker startupSecondsPicker,
      @NonNull Toolbar toolbar, @NonNull TextView askLaterWaitTimeText,
      @NonNull TextView currentlyTriggeredText, @NonNull TextView minimumTriggersText,
      @NonNull TextView startupWaitTimeText) {
    this.rootView = rootView;
    this.resetAllButton = resetAllButton;
    this.saveButton = saveButton;
    this.askLaterDaysPicker = askLaterDaysPicker;
    this.askLaterHoursPicker = askLaterHoursPicker;
    this.askLaterMinutesPicker = askLaterMinutesPicker;
    this.askLaterSecondsPicker = askLaterSecondsPicker;
    this.minTriggersPicker = minTriggersPicker;
    this.startupHoursPicker = startupHoursPicker;
    this.startupMinutesPicker = startupMinutesPicker;
    this.startupSecondsPicker = startupSecondsPicker;
    this.toolbar = toolbar;
    this.askLaterWaitTimeText = askLaterWaitTimeText;
    this.currentlyTriggeredText = currentlyTriggeredText;
    this.minimumTriggersText = minimumTriggersText;
    this.startupWaitTimeText = startupWaitTimeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingPromptSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the alphabetical order of the ID names, from the buttons through the pickers
    // to the toolbar and text views. If several views are missing, only the first in this order is
    // reported.
    missingId: {
      id = R.id.btn_reset_all;
      Button resetAllButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAllButton == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.np_ask_later_days;
      NumberPicker askLaterDaysPicker = ViewBindings.findChildViewById(rootView, id);
      if (askLaterDaysPicker == null) {
        break missingId;
      }

      id = R.id.np_ask_later_hours;
      NumberPicker askLaterHoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (askLaterHoursPicker == null) {
        break missingId;
      }

      id = R.id.np_ask_later_minutes;
      NumberPicker askLaterMinutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (askLaterMinutesPicker == null) {
        break missingId;
      }

      id = R.id.np_ask_later_seconds;
      NumberPicker askLaterSecondsPicker = ViewBindings.findChildViewById(rootView, id);
      if (askLaterSecondsPicker == null) {
        break missingId;
      }

      // This single picker is looked up between the ask-later and startup groups because its ID
      // name sorts there.
      id = R.id.np_min_triggers;
      NumberPicker minTriggersPicker = ViewBindings.findChildViewById(rootView, id);
      if (minTriggersPicker == null) {
        break missingId;
      }

      id = R.id.np_startup_hours;
      NumberPicker startupHoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (startupHoursPicker == null) {
        break missingId;
      }

      id = R.id.np_startup_minutes;
      NumberPicker startupMinutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (startupMinutesPicker == null) {
        break missingId;
      }

      id = R.id.np_startup_seconds;
      NumberPicker startupSecondsPicker = ViewBindings.findChildViewById(rootView, id);
      if (startupSecondsPicker == null) {
        break missingId;
      }

      // findChildViewById searches only beneath this root, so it finds this layout's toolbar even
      // if other layouts use the same ID name.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_ask_later_wait_time;
      TextView askLaterWaitTimeText = ViewBindings.findChildViewById(rootView, id);
      if (askLaterWaitTimeText == null) {
        break missingId;
      }

      id = R.id.tv_currently_triggered;
      TextView currentlyTriggeredText = ViewBindings.findChildViewById(rootView, id);
      if (currentlyTriggeredText == null) {
        break missingId;
      }

      id = R.id.tv_minimum_triggers;
      TextView minimumTriggersText = ViewBindings.findChildViewById(rootView, id);
      if (minimumTriggersText == null) {
        break missingId;
      }

      id = R.id.tv_startup_wait_time;
      TextView startupWaitTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startupWaitTimeText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after all fifteen lookups succeed, so the root's
      // type is checked last.
      return new RatingPromptSettingsBinding((ConstraintLayout) rootView, resetAllButton, saveButton,
          askLaterDaysPicker, askLaterHoursPicker, askLaterMinutesPicker, askLaterSecondsPicker,
          minTriggersPicker, startupHoursPicker, startupMinutesPicker, startupSecondsPicker,
          toolbar, askLaterWaitTimeText, currentlyTriggeredText, minimumTriggersText,
          startupWaitTimeText);
    }
    // id holds the last value assigned before the break. For example, if only the seconds picker
    // of the startup group is absent, the message carries the name for np_startup_seconds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
