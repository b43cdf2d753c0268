/*
 * Binds an already inflated coordinates editor view tree. bind looks up six required children in a
 * fixed order, and the constructor stores them with the root so code can reach the toolbar, both
 * section headers, their edit texts and the coordinates label directly. There is no inflate
 * method, so the caller must supply a root that was inflated elsewhere. The first child not found
 * stops the lookups and raises an error naming that ID.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class CoordinatesEditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText bottomEditText;

  @NonNull
  public final TextView bottomSectionHeader;

  @NonNull
  public final TextView coordinates;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText topEditText;

  @NonNull
  public final TextView topSectionHeader;

  public CoordinatesEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText bottomEditText, @NonNull TextView bottomSectionHeader,
      @NonNull TextView coordinates, @NonNull Toolbar toolbar, @NonNull EditText topEditText,
      @NonNull TextView topSectionHeader) {
    this.rootView = rootView;
    this.bottomEditText = bottomEditText;
    this.bottomSectionHeader = bottomSectionHeader;
    this.coordinates = coordinates;
    this.toolbar = toolbar;
    this.topEditText = topEditText;
    this.topSectionHeader = topSectionHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatesEditorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order listed. If several views are absent, only the first in this order
    // is reported, because the block exits on the first null.
    missingId: {
      id = R.id.bottomEditText;
      EditText bottomEditText = ViewBindings.findChildViewById(rootView, id);
      if (bottomEditText == null) {
        break missingId;
      }

      id = R.id.bottomSectionHeader;
      TextView bottomSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (bottomSectionHeader == null) {
        break missingId;
      }

      id = R.id.coordinates;
      TextView coordinates = ViewBindings.findChildViewById(rootView, id);
      if (coordinates == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topEditText;
      EditText topEditText = ViewBindings.findChildViewById(rootView, id);
      if (topEditText == null) {
        break missingId;
      }

      id = R.id.topSectionHeader;
      TextView topSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (topSectionHeader == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a missing child is reported before
      // a wrong root type would be.
      return new CoordinatesEditorBinding((ConstraintLayout) rootView, bottomEditText,
          bottomSectionHeader, coordinates, toolbar, topEditText, topSectionHeader);
    }
    // id still holds the value assigned just before the failed lookup. That is why each step
    // assigns id before calling findChildViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
