/*
 * Binds a dialog fragment layout of an image, a done button, three text views and a toolbar under
 * a ConstraintLayout root. inflate builds the view from gpx_import_result_dialog_fragment with an
 * optional parent and hands it to bind. bind checks the six child ids in order and throws naming
 * the first one absent. The resulting fields are final and set once, and getRoot returns the
 * inflated root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class GpxImportResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView gpxImage;

  @NonNull
  public final Button gpxImportDone;

  @NonNull
  public final TextView gpxImportExtraMessage;

  @NonNull
  public final TextView gpxImportMessage;

  @NonNull
  public final TextView gpxImportTitle;

  @NonNull
  public final Toolbar toolbar;

  public GpxImportResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView gpxImage, @NonNull Button gpxImportDone,
      @NonNull TextView gpxImportExtraMessage, @NonNull TextView gpxImportMessage,
      @NonNull TextView gpxImportTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.gpxImage = gpxImage;
    this.gpxImportDone = gpxImportDone;
    this.gpxImportExtraMessage = gpxImportExtraMessage;
    this.gpxImportMessage = gpxImportMessage;
    this.gpxImportTitle = gpxImportTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Here parent is nullable, unlike the other inflate helpers. A null parent only works with
   * attachToParent false, because the true branch calls parent.addView.
   */
  @NonNull
  public static GpxImportResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, though a non-null parent still
    // supplies layout params for the root. With a null parent the root gets no parent-derived
    // params.
    View root = inflater.inflate(R.layout.gpx_import_result_dialog_fragment, parent, false);
    if (attachToParent) {
      // Appends the root as the parent's last child. This happens only after inflation has
      // finished, and binding follows either way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpxImportResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this order, so when several ids are absent the error names the earliest
      // one in this sequence.
      id = R.id.gpxImage;
      AppCompatImageView gpxImage = ViewBindings.findChildViewById(rootView, id);
      if (gpxImage == null) {
        break missingId;
      }

      id = R.id.gpxImportDone;
      Button gpxImportDone = ViewBindings.findChildViewById(rootView, id);
      if (gpxImportDone == null) {
        break missingId;
      }

      id = R.id.gpxImportExtraMessage;
      TextView gpxImportExtraMessage = ViewBindings.findChildViewById(rootView, id);
      if (gpxImportExtraMessage == null) {
        break missingId;
      }

      id = R.id.gpxImportMessage;
      TextView gpxImportMessage = ViewBindings.findChildViewById(rootView, id);
      if (gpxImportMessage == null) {
        break missingId;
      }

      id = R.id.gpxImportTitle;
      TextView gpxImportTitle = ViewBindings.findChildViewById(rootView, id);
      if (gpxImportTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six children were found. The root cast comes last and throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new GpxImportResultBinding((ConstraintLayout) rootView, gpxImage, gpxImportDone,
          gpxImportExtraMessage, gpxImportMessage, gpxImportTitle, toolbar);
    }
    // Turns the integer id left from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
