/*
 * Binds a list row whose ConstraintLayout root holds a checkbox, an icon button, a
 * restricted-state image and a nested select button. inflate builds the tree without attaching it,
 * optionally adds it to parent, then passes it to bind. bind looks up each child by id in a fixed
 * order and builds the binding only if all four are found. collectionItemLayout is not looked up:
 * bind passes the root for it, so it and rootView refer to one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.collection.ExploreListIconButton;

public final class CollectionItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ExploreListIconButton iconButton;

  @NonNull
  public final AppCompatImageView restrictedIcon;

  /**
   * bind fills this with the same cast root it uses for rootView.
   */
  @NonNull
  public final ConstraintLayout collectionItemLayout;

  @NonNull
  public final ConstraintLayout selectButton;

  public CollectionItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ExploreListIconButton iconButton, @NonNull AppCompatImageView restrictedIcon,
      @NonNull ConstraintLayout collectionItemLayout, @NonNull ConstraintLayout selectButton) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.iconButton = iconButton;
    this.restrictedIcon = restrictedIcon;
    this.collectionItemLayout = collectionItemLayout;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, so the returned root is
    // the row itself; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(com.garmin.android.apps.explore.R.layout.collection_item, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so after a break id names the missing view; for
    // example, if the checkbox is found but the icon button is not, id holds the iconButton id.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.iconButton;
      ExploreListIconButton iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.restrictedIcon;
      AppCompatImageView restrictedIcon = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIcon == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.selectButton;
      ConstraintLayout selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      // The root is not looked up because findChildViewById searches only below rootView, never
      // rootView itself; a root that is not a ConstraintLayout throws ClassCastException here.
      return new CollectionItemBinding((ConstraintLayout) rootView, checkbox, iconButton,
          restrictedIcon, (ConstraintLayout) rootView, selectButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
