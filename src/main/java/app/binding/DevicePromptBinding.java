/*
 * Holds typed references to the views of a prompt screen whose root is a ConstraintLayout: a
 * toolbar, title and subtitle texts, two buttons, two images, two linear containers and a
 * constraint barrier. Only bind is offered, so callers must pass a view tree that is already
 * inflated. bind looks up the ten children by id in the order the fields are declared and stops at
 * the first absent one. It reports that view's resource name in a NullPointerException, and builds
 * the binding only when every lookup succeeds.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DevicePromptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkboxImage;

  @NonNull
  public final LinearLayout deviceAndAppImages;

  @NonNull
  public final AppCompatImageView deviceImage;

  /**
   * A ConstraintLayout helper that positions other views from a group of referenced views; bind
   * looks it up like any other child, so its lookup can fail the same way.
   */
  @NonNull
  public final Barrier imageBarrier;

  @NonNull
  public final LinearLayout itemIcons;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView promptSubtitle;

  @NonNull
  public final TextView promptTitle;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references as given and checks nothing; bind is the path that ensures every field
   * was found under the root.
   */
  public DevicePromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkboxImage, @NonNull LinearLayout deviceAndAppImages,
      @NonNull AppCompatImageView deviceImage, @NonNull Barrier imageBarrier,
      @NonNull LinearLayout itemIcons, @NonNull Button primaryButton,
      @NonNull TextView promptSubtitle, @NonNull TextView promptTitle,
      @NonNull Button secondaryButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.checkboxImage = checkboxImage;
    this.deviceAndAppImages = deviceAndAppImages;
    this.deviceImage = deviceImage;
    this.imageBarrier = imageBarrier;
    this.itemIcons = itemIcons;
    this.primaryButton = primaryButton;
    this.promptSubtitle = promptSubtitle;
    this.promptTitle = promptTitle;
    this.secondaryButton = secondaryButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevicePromptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order; if, say, the first nine are found but the toolbar is absent, id
    // still holds the toolbar id when the block exits, and that id is the one reported.
    missingId: {
      id = R.id.checkboxImage;
      AppCompatImageView checkboxImage = ViewBindings.findChildViewById(rootView, id);
      if (checkboxImage == null) {
        break missingId;
      }

      id = R.id.deviceAndAppImages;
      LinearLayout deviceAndAppImages = ViewBindings.findChildViewById(rootView, id);
      if (deviceAndAppImages == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.imageBarrier;
      // The barrier must carry this id in the layout, or binding fails here just as it would for a
      // button or text.
      Barrier imageBarrier = ViewBindings.findChildViewById(rootView, id);
      if (imageBarrier == null) {
        break missingId;
      }

      id = R.id.itemIcons;
      LinearLayout itemIcons = ViewBindings.findChildViewById(rootView, id);
      if (itemIcons == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.promptSubtitle;
      TextView promptSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (promptSubtitle == null) {
        break missingId;
      }

      id = R.id.promptTitle;
      TextView promptTitle = ViewBindings.findChildViewById(rootView, id);
      if (promptTitle == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // findChildViewById never matches rootView itself, so the root comes from the argument; a
      // root that is not a ConstraintLayout throws ClassCastException.
      return new DevicePromptBinding((ConstraintLayout) rootView, checkboxImage,
          deviceAndAppImages, deviceImage, imageBarrier, itemIcons, primaryButton, promptSubtitle,
          promptTitle, secondaryButton, toolbar);
    }
    // Turning the id into its resource name makes the message name the missing view instead of
    // giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
