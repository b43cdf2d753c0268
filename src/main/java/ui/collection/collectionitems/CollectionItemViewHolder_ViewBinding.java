/*
 * Assigns each of the four CollectionItemViewHolder fields from the row view by the ids
 * selectButton, checkbox, iconButton and restrictedIcon, typed as their fields. unbind leaves them
 * set.
 */
package ui.collection.collectionitems;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

import ui.collection.ExploreListIconButton;

public final class CollectionItemViewHolder_ViewBinding implements Unbinder {

  public CollectionItemViewHolder_ViewBinding(CollectionItemViewHolder target, View view) {
    target.selectButton = a.c(view, R.id.selectButton, "field 'selectButton'", ConstraintLayout.class);
    target.checkbox = a.c(view, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // Each lookup passes the field's name in a description string, plus the class the field is
    // declared with, including the app's own ExploreListIconButton.
    target.iconButton = a.c(view, R.id.iconButton, "field 'iconButton'", ExploreListIconButton.class);
    target.restrictedIcon = a.c(view, R.id.restrictedIcon, "field 'restrictedIcon'", AppCompatImageView.class);
  }

  public void unbind() {
  }
}
