/*
 * Binds a tooltip layout whose ConstraintLayout root is stored as both rootView and
 * tooltipContainer. bind requires only the text view with ID toolTipText and throws a
 * NullPointerException naming it when that view is absent. MapScreenBinding uses this binding for
 * its included tooltip.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class TooltipBinding implements ViewBinding {

  @NonNull public final TextView tooltipText;

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ConstraintLayout tooltipContainer;

  public TooltipBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView tooltipText,
      @NonNull ConstraintLayout tooltipContainer) {
    this.rootView = rootView;
    this.tooltipText = tooltipText;
    this.tooltipContainer = tooltipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // The layout ID is spelled toolTipText while the field is tooltipText. The lookup depends on
      // the layout spelling.
      id = R.id.toolTipText;
      TextView tooltipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tooltipText == null) {
        break missingId;
      }

      // The container is the root itself, because findChildViewById never returns the root. Both
      // fields therefore refer to one object, and a root of another type throws ClassCastException
      // here.
      ConstraintLayout tooltipContainer = (ConstraintLayout) rootView;

      return new TooltipBinding((ConstraintLayout) rootView, tooltipText, tooltipContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
