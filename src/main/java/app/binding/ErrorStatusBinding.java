/*
 * Binds a ConstraintLayout root with an error label, a progress bar and a title label, all of them
 * required. No inflate method exists, so bind must receive a view inflated elsewhere. bind
 * resolves the three children in order and throws a NullPointerException that names the first
 * missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ErrorStatusBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusTitle;

  public ErrorStatusBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorLabel,
      @NonNull ProgressBar progressBar, @NonNull TextView statusTitle) {
    this.rootView = rootView;
    this.errorLabel = errorLabel;
    this.progressBar = progressBar;
    this.statusTitle = statusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorStatusBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it identifies the child that came back
    // null.
    int id;
    missingId: {
      id = R.id.errorLabel;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is some other view type, even when all
      // three children were found.
      return new ErrorStatusBinding((ConstraintLayout) rootView, errorLabel, progressBar,
          statusTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
