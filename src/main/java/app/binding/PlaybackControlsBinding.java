/*
 * Binds a playback control bar whose ConstraintLayout root holds play/pause, undo, redo, settings
 * and speed buttons, a seek bar with a barrier, and elapsed and total time texts. Only bind
 * exists, so the caller supplies an already inflated tree. bind checks the nine children one by
 * one in the alphabetical order of their resource ids. It builds the binding only when every
 * lookup succeeds; otherwise it throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class PlaybackControlsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the playback_duration id; field names here drop the playback prefix of their ids,
   * so the field and id names differ.
   */
  @NonNull
  public final AppCompatTextView playbackDuration;

  @NonNull
  public final AppCompatImageButton playPause;

  @NonNull
  public final AppCompatImageButton redo;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final Barrier seekBarBarrier;

  @NonNull
  public final AppCompatImageButton settings;

  /**
   * A plain Button, which is a TextView subclass, rather than an image button like its neighbours.
   */
  @NonNull
  public final Button speed;

  @NonNull
  public final AppCompatTextView playbackTime;

  @NonNull
  public final AppCompatImageButton undo;

  /**
   * Assigns the references unchecked; bind is what ensures all nine children were found.
   */
  public PlaybackControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView playbackDuration, @NonNull AppCompatImageButton playPause,
      @NonNull AppCompatImageButton redo, @NonNull AppCompatSeekBar seekBar,
      @NonNull Barrier seekBarBarrier, @NonNull AppCompatImageButton settings,
      @NonNull Button speed, @NonNull AppCompatTextView playbackTime,
      @NonNull AppCompatImageButton undo) {
    this.rootView = rootView;
    this.playbackDuration = playbackDuration;
    this.playPause = playPause;
    this.redo = redo;
    this.seekBar = seekBar;
    this.seekBarBarrier = seekBarBarrier;
    this.settings = settings;
    this.speed = speed;
    this.playbackTime = playbackTime;
    this.undo = undo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackControlsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If, for instance, the seek bar is missing, the first three lookups succeed, id holds the
    // seek bar id at the break, and none of the later lookups are tried.
    missingId: {
      id = R.id.playback_duration;
      AppCompatTextView playbackDuration = ViewBindings.findChildViewById(rootView, id);
      if (playbackDuration == null) {
        break missingId;
      }

      id = R.id.playback_play_pause;
      AppCompatImageButton playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.playback_redo;
      AppCompatImageButton redo = ViewBindings.findChildViewById(rootView, id);
      if (redo == null) {
        break missingId;
      }

      id = R.id.playback_seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The barrier needs this id in the layout like any visible control, or binding fails here.
      id = R.id.playback_seek_bar_barrier;
      Barrier seekBarBarrier = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBarrier == null) {
        break missingId;
      }

      id = R.id.playback_settings;
      AppCompatImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.playback_speed;
      Button speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.playback_time;
      AppCompatTextView playbackTime = ViewBindings.findChildViewById(rootView, id);
      if (playbackTime == null) {
        break missingId;
      }

      id = R.id.playback_undo;
      AppCompatImageButton undo = ViewBindings.findChildViewById(rootView, id);
      if (undo == null) {
        break missingId;
      }

      // The root is the argument itself, not a lookup result, and it must be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new PlaybackControlsBinding((ConstraintLayout) rootView, playbackDuration, playPause,
          redo, seekBar, seekBarBarrier, settings, speed, playbackTime, undo);
    }
    // Converts the stored id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
