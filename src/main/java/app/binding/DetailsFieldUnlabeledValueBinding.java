/*
 * Holds the single text view of an unlabeled details field laid out in a ConstraintLayout. inflate
 * builds the view tree from details_field_unlabeled_value and passes it to bind. bind finds the
 * value child and wraps it with the root, or throws a NullPointerException naming the value id
 * when that child is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DetailsFieldUnlabeledValueBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView value;

  public DetailsFieldUnlabeledValueBinding(ConstraintLayout rootView, AppCompatTextView value) {
    this.rootView = rootView;
    this.value = value;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true the parent must not be null; with false the parent only informs
   * layout parameters and the view stays detached.
   */
  public static DetailsFieldUnlabeledValueBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.details_field_unlabeled_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailsFieldUnlabeledValueBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.value;
      AppCompatTextView value = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new DetailsFieldUnlabeledValueBinding((ConstraintLayout) rootView, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
