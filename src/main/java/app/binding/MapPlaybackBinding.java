/*
 * Holds the views of a map playback screen: a GLSurfaceView map, a center button, a nested
 * PlaybackControlsBinding, a segment selector with next and previous buttons and a time text, and
 * a toolbar. Callers pass an existing root view to bind, which inflates nothing. bind resolves
 * each id in order, binds the playback controls sub-layout as soon as its view is found, and
 * throws naming the first id it cannot find.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class MapPlaybackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final GLSurfaceView map;

  @NonNull
  public final AppCompatImageButton mapCenterButton;

  /**
   * A binding rather than a View, produced by PlaybackControlsBinding.bind from the view with id
   * playback_controls.
   */
  @NonNull
  public final PlaybackControlsBinding playbackControls;

  @NonNull
  public final ConstraintLayout segmentSelector;

  @NonNull
  public final AppCompatImageButton segmentSelectorNext;

  @NonNull
  public final AppCompatImageButton segmentSelectorPrevious;

  @NonNull
  public final AppCompatTextView segmentTime;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references as given. The annotations do not stop nulls at run time, so bind is the
   * path that guarantees every field is filled.
   */
  public MapPlaybackBinding(@NonNull ConstraintLayout root, @NonNull GLSurfaceView map,
      @NonNull AppCompatImageButton mapCenterButton,
      @NonNull PlaybackControlsBinding playbackControls,
      @NonNull ConstraintLayout segmentSelector,
      @NonNull AppCompatImageButton segmentSelectorNext,
      @NonNull AppCompatImageButton segmentSelectorPrevious,
      @NonNull AppCompatTextView segmentTime, @NonNull Toolbar toolbar) {
    this.root = root;
    this.map = map;
    this.mapCenterButton = mapCenterButton;
    this.playbackControls = playbackControls;
    this.segmentSelector = segmentSelector;
    this.segmentSelectorNext = segmentSelectorNext;
    this.segmentSelectorPrevious = segmentSelectorPrevious;
    this.segmentTime = segmentTime;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MapPlaybackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.map;
      GLSurfaceView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // The layout ids are snake_case while the fields are camel case, e.g. R.id.map_center_button
      // fills mapCenterButton. Renaming an id in the layout means changing the constant used here.
      id = R.id.map_center_button;
      AppCompatImageButton mapCenterButton = ViewBindings.findChildViewById(rootView, id);
      if (mapCenterButton == null) {
        break missingId;
      }

      id = R.id.playback_controls;
      // Fetched as a plain View. Its presence is checked first, and only then is it passed to
      // PlaybackControlsBinding.bind.
      View playbackControls = ViewBindings.findChildViewById(rootView, id);
      if (playbackControls == null) {
        break missingId;
      }
      // Bound right away, so an exception from PlaybackControlsBinding.bind appears before
      // segment_selector and the later ids are checked, and it is not rewritten into this method's
      // message.
      PlaybackControlsBinding binding_playbackControls = PlaybackControlsBinding.bind(playbackControls);

      id = R.id.segment_selector;
      ConstraintLayout segmentSelector = ViewBindings.findChildViewById(rootView, id);
      if (segmentSelector == null) {
        break missingId;
      }

      id = R.id.segment_selector_next;
      AppCompatImageButton segmentSelectorNext = ViewBindings.findChildViewById(rootView, id);
      if (segmentSelectorNext == null) {
        break missingId;
      }

      id = R.id.segment_selector_previous;
      AppCompatImageButton segmentSelectorPrevious = ViewBindings.findChildViewById(rootView, id);
      if (segmentSelectorPrevious == null) {
        break missingId;
      }

      id = R.id.segment_time;
      AppCompatTextView segmentTime = ViewBindings.findChildViewById(rootView, id);
      if (segmentTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new MapPlaybackBinding((ConstraintLayout) rootView, map, mapCenterButton,
          binding_playbackControls, segmentSelector, segmentSelectorNext, segmentSelectorPrevious,
          segmentTime, toolbar);
    }
    // If segment_time is the first absent id, the message ends with id/segment_time, even when
    // toolbar is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
