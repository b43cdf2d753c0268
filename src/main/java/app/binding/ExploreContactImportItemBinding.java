/*
 * Binds one contact-import row: a check image plus label and value texts inside a
 * ConstraintLayout. inflate creates the row from explore_contact_import_item, and bind resolves
 * the three children in the order check, label, value. A binding is returned only when all three
 * exist; a missing child ends the search and is reported by resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ExploreContactImportItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView check;

  public final TextView label;

  public final TextView value;

  public ExploreContactImportItemBinding(ConstraintLayout rootView, AppCompatImageView check,
      TextView label, TextView value) {
    this.rootView = rootView;
    this.check = check;
    this.label = label;
    this.value = value;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ExploreContactImportItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.explore_contact_import_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast of the root assumes a ConstraintLayout, so any other root type throws
   * ClassCastException after the children were found. Since id is rewritten before each search, a
   * missing label with a present check produces a message naming label, not check.
   */
  public static ExploreContactImportItemBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.check;
      AppCompatImageView check = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new ExploreContactImportItemBinding((ConstraintLayout) rootView, check, label, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
