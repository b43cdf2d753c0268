/*
 * Collects the views of an item selection screen: several action buttons, two LinearLayout panels,
 * a GLSurfaceView map and its RelativeLayout container, a count text, tabs, a toolbar, an image
 * button named tristateCheckbox, and a nested CollectionBinding for an included sub-layout.
 * Instances come from bind or the public constructor, and neither inflates a layout, so the caller
 * supplies a view that already contains these ids. bind resolves the ids in field order and throws
 * naming the first absent one. The included view is handed to CollectionBinding.bind as soon as it
 * is found.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("OverlyCoupledMethod")
public final class ItemSelectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button addFromButton;

  @NonNull
  public final Button addToButton;

  @NonNull
  public final LinearLayout addToDelete;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final Button deleteButton;

  /**
   * Typed as a binding rather than a View, so callers reach the included sub-layout's views
   * through CollectionBinding rather than through this class.
   */
  @NonNull
  public final CollectionBinding include;

  @NonNull
  public final GLSurfaceView map;

  @NonNull
  public final RelativeLayout mapLayout;

  @NonNull
  public final TextView numSelectedTextView;

  @NonNull
  public final Button removeButton;

  @NonNull
  public final Button sortButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton tristateCheckbox;

  public ItemSelectionBinding(@NonNull ConstraintLayout root, @NonNull Button addFromButton,
      @NonNull Button addToButton, @NonNull LinearLayout addToDelete,
      @NonNull LinearLayout bottomPanel, @NonNull Button deleteButton,
      @NonNull CollectionBinding include, @NonNull GLSurfaceView map,
      @NonNull RelativeLayout mapLayout, @NonNull TextView numSelectedTextView,
      @NonNull Button removeButton, @NonNull Button sortButton, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull ImageButton tristateCheckbox) {
    this.root = root;
    this.addFromButton = addFromButton;
    this.addToButton = addToButton;
    this.addToDelete = addToDelete;
    this.bottomPanel = bottomPanel;
    this.deleteButton = deleteButton;
    this.include = include;
    this.map = map;
    this.mapLayout = mapLayout;
    this.numSelectedTextView = numSelectedTextView;
    this.removeButton = removeButton;
    this.sortButton = sortButton;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.tristateCheckbox = tristateCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, which is the view that contains every child found there.
    return root;
  }

  @NonNull
  public static ItemSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported: the first absent view in the
      // sequence wins.
      id = R.id.addFromButton;
      Button addFromButton = ViewBindings.findChildViewById(rootView, id);
      if (addFromButton == null) {
        break missingId;
      }

      id = R.id.addToButton;
      Button addToButton = ViewBindings.findChildViewById(rootView, id);
      if (addToButton == null) {
        break missingId;
      }

      id = R.id.addToDelete;
      LinearLayout addToDelete = ViewBindings.findChildViewById(rootView, id);
      if (addToDelete == null) {
        break missingId;
      }

      id = R.id.bottomPanel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.include;
      // Fetched as a plain View, because only its presence is tested here. A null means the
      // included layout is absent, and it is reported like any other missing child.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Bound immediately, before the remaining lookups. If CollectionBinding.bind throws, that
      // exception surfaces ahead of any later missing id and is not turned into this method's
      // message.
      CollectionBinding binding_include = CollectionBinding.bind(include);

      id = R.id.map;
      GLSurfaceView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      RelativeLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.numSelectedTextView;
      TextView numSelectedTextView = ViewBindings.findChildViewById(rootView, id);
      if (numSelectedTextView == null) {
        break missingId;
      }

      id = R.id.removeButton;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.sortButton;
      Button sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tristateCheckbox;
      ImageButton tristateCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tristateCheckbox == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups. If all fourteen children are present
      // but the root is another type, construction fails with ClassCastException.
      return new ItemSelectionBinding((ConstraintLayout) rootView, addFromButton, addToButton,
          addToDelete, bottomPanel, deleteButton, binding_include, map, mapLayout,
          numSelectedTextView, removeButton, sortButton, tabs, toolbar, tristateCheckbox);
    }
    // Reached only by a break. For example, if tabs and toolbar are both absent, id still holds
    // R.id.tabs and the message names tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
