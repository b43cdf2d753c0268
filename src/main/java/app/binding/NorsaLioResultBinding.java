/*
 * Binds a result panel: a ConstraintLayout with a results RecyclerView and an error state made of
 * an icon, a text and a ConstraintLayout Group. The caller passes an inflated view to bind. bind
 * checks the four ids in order and either wraps them or throws, naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * The field names drop the norsaLio prefix that all four ids carry.
 */
public final class NorsaLioResultBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final RecyclerView resultRecyclerView;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so one call on
   * this field can show or hide them together. Which views it references is decided by the layout,
   * not here.
   */
  @NonNull public final Group searchErrorGroup;

  @NonNull public final AppCompatImageView searchErrorIcon;

  @NonNull public final TextView searchErrorText;

  public NorsaLioResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView resultRecyclerView, @NonNull Group searchErrorGroup,
      @NonNull AppCompatImageView searchErrorIcon, @NonNull TextView searchErrorText) {
    this.rootView = rootView;
    this.resultRecyclerView = resultRecyclerView;
    this.searchErrorGroup = searchErrorGroup;
    this.searchErrorIcon = searchErrorIcon;
    this.searchErrorText = searchErrorText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorsaLioResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.norsaLioResultRecyclerView;
      RecyclerView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.norsaLioSearchErrorGroup;
      Group searchErrorGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchErrorGroup == null) {
        break missingId;
      }

      id = R.id.norsaLioSearchErrorIcon;
      AppCompatImageView searchErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchErrorIcon == null) {
        break missingId;
      }

      id = R.id.norsaLioSearchErrorText;
      TextView searchErrorText = ViewBindings.findChildViewById(rootView, id);
      if (searchErrorText == null) {
        break missingId;
      }

      return new NorsaLioResultBinding((ConstraintLayout) rootView, resultRecyclerView,
          searchErrorGroup, searchErrorIcon, searchErrorText);
    }
    // The resource name here is the full id, such as norsaLioSearchErrorIcon, so the message names
    // the layout id rather than the shorter field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
