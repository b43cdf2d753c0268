/*
 * Binds a map details screen. bind finds eight child views below a ConstraintLayout root: the
 * GLSurfaceView under ID map, the bottom sheet coordinator and its card, two floating action
 * buttons, the toolbar and two inner layouts. It then passes them to the constructor, which keeps
 * them in final fields. A missing child stops the search and raises a NullPointerException naming
 * it, and the root is cast only when the binding is built. getRoot returns the stored root.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MapDetailsBinding implements ViewBinding {

  @NonNull public final FloatingActionButton backButton;

  @NonNull public final MaterialCardView bottomSheetContent;

  /**
   * Unlike the other fields, this one is found through an ID from a different R class than the one
   * imported here.
   */
  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final CoordinatorLayout detailsBottomSheetCoordinator;

  @NonNull public final FloatingActionButton layersButton;

  /**
   * Found under the ID map, so the field name and the layout ID differ.
   */
  @NonNull public final GLSurfaceView mapView;

  @NonNull public final ConstraintLayout mapLayout;

  @NonNull public final Toolbar toolbar;

  @NonNull public final ConstraintLayout rootView;

  public MapDetailsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton backButton,
      @NonNull MaterialCardView bottomSheetContent,
      @NonNull ConstraintLayout contentLayout,
      @NonNull CoordinatorLayout detailsBottomSheetCoordinator,
      @NonNull FloatingActionButton layersButton,
      @NonNull GLSurfaceView mapView,
      @NonNull ConstraintLayout mapLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomSheetContent = bottomSheetContent;
    this.contentLayout = contentLayout;
    this.detailsBottomSheetCoordinator = detailsBottomSheetCoordinator;
    this.layersButton = layersButton;
    this.mapView = mapView;
    this.mapLayout = mapLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.backButton;
      FloatingActionButton backButton =
          (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetContent;
      MaterialCardView bottomSheetContent =
          (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      // This ID comes from a different R class than the imported one, so the lookup succeeds only
      // if a descendant of the root carries that class's content ID. The root itself is never
      // matched.
      id = com.garmin.android.gncs.R.id.content;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.detailsBottomSheetCoordinator;
      CoordinatorLayout detailsBottomSheetCoordinator =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsBottomSheetCoordinator == null) {
        break missingId;
      }

      id = R.id.layersButton;
      FloatingActionButton layersButton =
          (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (layersButton == null) {
        break missingId;
      }

      // The cast requires the view with ID map to be a GLSurfaceView. A view of another class
      // under that ID throws ClassCastException instead of reaching the error path.
      id = R.id.map;
      GLSurfaceView mapView = (GLSurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      ConstraintLayout mapLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The root cast is the last step that can fail,
      // and a root that is not a ConstraintLayout throws ClassCastException here.
      return new MapDetailsBinding(
          (ConstraintLayout) rootView,
          backButton,
          bottomSheetContent,
          contentLayout,
          detailsBottomSheetCoordinator,
          layersButton,
          mapView,
          mapLayout,
          toolbar);
    }
    // id still names the lookup that broke out of the block. For example, a layout without
    // layersButton produces a message with the resource name of R.id.layersButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
