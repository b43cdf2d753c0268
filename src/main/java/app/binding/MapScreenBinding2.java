/*
 * Holds typed references to the views of a map screen rooted at a CoordinatorLayout, including
 * three included layouts wrapped in their own bindings and one optional guideline. bind works
 * through twenty-seven required IDs in a fixed order. Each step assigns id, looks the child up
 * under the root and breaks out of the missingId block on null, so the exception names the first
 * absent view. Included layouts are bound as soon as they are found, and the root is cast once
 * early for coordinatorLayout and again when the binding is built.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapScreenBinding2 implements ViewBinding {
  /**
   * Root of the inflated layout and the value returned by getRoot; coordinatorLayout below refers
   * to the same object.
   */
  @NonNull public final CoordinatorLayout rootView;

  @NonNull public final TextView calculatingText;

  /**
   * A ConstraintLayout Group: changing its visibility changes the visibility of every view it
   * references, so the group is toggled rather than each member.
   */
  @NonNull public final Group calculationGroup;

  /**
   * Not a child lookup: bind assigns the root itself here, so this field equals rootView.
   */
  @NonNull public final CoordinatorLayout coordinatorLayout;

  @NonNull public final Group courseGroup;

  @NonNull public final ImageView deletePointButton;

  @NonNull public final TextView distanceText;

  /**
   * Binding of an included error-card layout; reach its inner views through its own fields.
   */
  @NonNull public final ErrorCardBinding errorBanner;

  /**
   * The only nullable field: bind does not require this guideline, so callers must check for null
   * before using it.
   */
  @Nullable public final Guideline guideLine2;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull public final View helpMenuPlaceholder;

  @NonNull public final View horizontalSeparator;

  /**
   * Binding of an included message-card layout, built from the view found under infoMessageCard.
   */
  @NonNull public final MessageCardBinding infoMessageCard;

  @NonNull public final androidx.appcompat.widget.AppCompatImageButton layersButton;

  /**
   * Binding of an included tooltip layout; like the other nested bindings it is non-null once bind
   * returns.
   */
  @NonNull public final TooltipBinding layoutMapSelectionTooltip;

  /**
   * OpenGL surface; this class only stores the reference and neither sets a renderer nor manages
   * its lifecycle.
   */
  @NonNull public final GLSurfaceView map;

  @NonNull public final View mapPriroVexPaddingView;

  @NonNull public final MaterialCardView mapPriroVexSheet;

  @NonNull public final CardView pointsCard;

  @NonNull public final ProgressBar pointsProgressBar;

  @NonNull public final TextView pointsText;

  @NonNull public final androidx.appcompat.widget.AppCompatImageButton routingCenterButton;

  @NonNull public final LinearLayout searchAndRecenter;

  @NonNull public final androidx.appcompat.widget.AppCompatImageButton searchButton;

  @NonNull public final CardView searchButtonCardView;

  @NonNull public final ImageView selectedPlacePointPin;

  @NonNull public final androidx.appcompat.widget.AppCompatImageButton snapModeButton;

  @NonNull public final CardView snapUnavailableAlert;

  @NonNull public final Toolbar toolbar;

  @NonNull public final androidx.appcompat.widget.AppCompatImageButton undoButton;

  @NonNull public final View verticalSeparator;

  /**
   * Stores every argument as given, without checks; bind is the path that guarantees the non-null
   * ones are actually present.
   */
  public MapScreenBinding2(
      @NonNull CoordinatorLayout rootView,
      @NonNull TextView calculatingText,
      @NonNull Group calculationGroup,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Group courseGroup,
      @NonNull ImageView deletePointButton,
      @NonNull TextView distanceText,
      @NonNull ErrorCardBinding errorBanner,
      @Nullable Guideline guideLine2,
      @NonNull View helpMenuPlaceholder,
      @NonNull View horizontalSeparator,
      @NonNull MessageCardBinding infoMessageCard,
      @NonNull androidx.appcompat.widget.AppCompatImageButton layersButton,
      @NonNull TooltipBinding layoutMapSelectionTooltip,
      @NonNull GLSurfaceView map,
      @NonNull View mapPriroVexPaddingView,
      @NonNull MaterialCardView mapPriroVexSheet,
      @NonNull CardView pointsCard,
      @NonNull ProgressBar pointsProgressBar,
      @NonNull TextView pointsText,
      @NonNull androidx.appcompat.widget.AppCompatImageButton routingCenterButton,
      @NonNull LinearLayout searchAndRecenter,
      @NonNull androidx.appcompat.widget.AppCompatImageButton searchButton,
      @NonNull CardView searchButtonCardView,
      @NonNull ImageView selectedPlacePointPin,
      @NonNull androidx.appcompat.widget.AppCompatImageButton snapModeButton,
      @NonNull CardView snapUnavailableAlert,
      @NonNull Toolbar toolbar,
      @NonNull androidx.appcompat.widget.AppCompatImageButton undoButton,
      @NonNull View verticalSeparator) {
    this.rootView = rootView;
    this.calculatingText = calculatingText;
    this.calculationGroup = calculationGroup;
    this.coordinatorLayout = coordinatorLayout;
    this.courseGroup = courseGroup;
    this.deletePointButton = deletePointButton;
    this.distanceText = distanceText;
    this.errorBanner = errorBanner;
    this.guideLine2 = guideLine2;
    this.helpMenuPlaceholder = helpMenuPlaceholder;
    this.horizontalSeparator = horizontalSeparator;
    this.infoMessageCard = infoMessageCard;
    this.layersButton = layersButton;
    this.layoutMapSelectionTooltip = layoutMapSelectionTooltip;
    this.map = map;
    this.mapPriroVexPaddingView = mapPriroVexPaddingView;
    this.mapPriroVexSheet = mapPriroVexSheet;
    this.pointsCard = pointsCard;
    this.pointsProgressBar = pointsProgressBar;
    this.pointsText = pointsText;
    this.routingCenterButton = routingCenterButton;
    this.searchAndRecenter = searchAndRecenter;
    this.searchButton = searchButton;
    this.searchButtonCardView = searchButtonCardView;
    this.selectedPlacePointPin = selectedPlacePointPin;
    this.snapModeButton = snapModeButton;
    this.snapUnavailableAlert = snapUnavailableAlert;
    this.toolbar = toolbar;
    this.undoButton = undoButton;
    this.verticalSeparator = verticalSeparator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapScreenBinding2 bind(@NonNull View view) {
    // Holds the ID of the lookup in progress; after a break, the code below the block reads it to
    // name the missing view.
    int id;
    missingId: {
      id = R.id.calculatingText;
      TextView calculatingText = ViewBindings.findChildViewById(view, id);
      if (calculatingText == null) {
        break missingId;
      }

      id = R.id.calculationGroup;
      Group calculationGroup = ViewBindings.findChildViewById(view, id);
      if (calculationGroup == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups, so a root that is not a CoordinatorLayout
      // fails here with ClassCastException even if later views are missing; the value is the root
      // itself, not a found child.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;

      // Lookups follow field order; the only steps that cannot fail are the root assignment above
      // and the guideline lookup.
      id = R.id.courseGroup;
      Group courseGroup = ViewBindings.findChildViewById(view, id);
      if (courseGroup == null) {
        break missingId;
      }

      id = R.id.deletePointButton;
      ImageView deletePointButton = ViewBindings.findChildViewById(view, id);
      if (deletePointButton == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(view, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.errorBanner;
      View errorBanner = ViewBindings.findChildViewById(view, id);
      if (errorBanner == null) {
        break missingId;
      }
      // The nested bind runs at once, before the guideline and later views are checked; any
      // exception it raises propagates out of this method unchanged.
      ErrorCardBinding binding_errorBanner = ErrorCardBinding.bind(errorBanner);

      // Optional view: not present in every layout variant, so no null check.
      Guideline guideLine2 = ViewBindings.findChildViewById(view, R.id.guideLine2);

      // The guideline lookup above never assigns id and never breaks, so a null guideline leaves
      // id untouched and does not stop binding; id is set afresh here before the next required
      // lookup.
      id = R.id.helpMenuPlaceholder;
      View helpMenuPlaceholder = ViewBindings.findChildViewById(view, id);
      if (helpMenuPlaceholder == null) {
        break missingId;
      }

      id = R.id.horizontalSeparator;
      View horizontalSeparator = ViewBindings.findChildViewById(view, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.infoMessageCard;
      View infoMessageCard = ViewBindings.findChildViewById(view, id);
      if (infoMessageCard == null) {
        break missingId;
      }
      // Same pattern as errorBanner: the included layout is found as a View and then wrapped in
      // its own binding.
      MessageCardBinding binding_infoMessageCard = MessageCardBinding.bind(infoMessageCard);

      id = R.id.layersButton;
      androidx.appcompat.widget.AppCompatImageButton layersButton = ViewBindings.findChildViewById(view, id);
      if (layersButton == null) {
        break missingId;
      }

      id = R.id.layoutMapSelectionTooltip;
      View layoutMapSelectionTooltip = ViewBindings.findChildViewById(view, id);
      if (layoutMapSelectionTooltip == null) {
        break missingId;
      }
      // Third nested binding; an exception from it stops bind before map and the later views are
      // looked up.
      TooltipBinding binding_layoutMapSelectionTooltip = TooltipBinding.bind(layoutMapSelectionTooltip);

      id = R.id.map;
      // findChildViewById returns whatever type the call site expects, so if the view under this
      // ID is not a GLSurfaceView, the assignment throws ClassCastException instead of taking the
      // missing-view path.
      GLSurfaceView map = ViewBindings.findChildViewById(view, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapPriroVexPaddingView;
      View mapPriroVexPaddingView = ViewBindings.findChildViewById(view, id);
      if (mapPriroVexPaddingView == null) {
        break missingId;
      }

      id = R.id.mapPriroVexSheet;
      MaterialCardView mapPriroVexSheet = ViewBindings.findChildViewById(view, id);
      if (mapPriroVexSheet == null) {
        break missingId;
      }

      id = R.id.pointsCard;
      CardView pointsCard = ViewBindings.findChildViewById(view, id);
      if (pointsCard == null) {
        break missingId;
      }

      id = R.id.pointsProgressBar;
      ProgressBar pointsProgressBar = ViewBindings.findChildViewById(view, id);
      if (pointsProgressBar == null) {
        break missingId;
      }

      id = R.id.pointsText;
      TextView pointsText = ViewBindings.findChildViewById(view, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.routingCenterButton;
      androidx.appcompat.widget.AppCompatImageButton routingCenterButton = ViewBindings.findChildViewById(view, id);
      if (routingCenterButton == null) {
        break missingId;
      }

      id = R.id.searchAndRecenter;
      LinearLayout searchAndRecenter = ViewBindings.findChildViewById(view, id);
      if (searchAndRecenter == null) {
        break missingId;
      }

      id = R.id.searchButton;
      androidx.appcompat.widget.AppCompatImageButton searchButton = ViewBindings.findChildViewById(view, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchButtonCardView;
      CardView searchButtonCardView = ViewBindings.findChildViewById(view, id);
      if (searchButtonCardView == null) {
        break missingId;
      }

      id = R.id.selectedPlacePointPin;
      ImageView selectedPlacePointPin = ViewBindings.findChildViewById(view, id);
      if (selectedPlacePointPin == null) {
        break missingId;
      }

      id = R.id.snapModeButton;
      androidx.appcompat.widget.AppCompatImageButton snapModeButton = ViewBindings.findChildViewById(view, id);
      if (snapModeButton == null) {
        break missingId;
      }

      // This resource ID is snake_case while the field is camelCase, so renaming the ID in the
      // layout means updating this line.
      id = R.id.snap_unavailable_alert;
      CardView snapUnavailableAlert = ViewBindings.findChildViewById(view, id);
      if (snapUnavailableAlert == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.undoButton;
      androidx.appcompat.widget.AppCompatImageButton undoButton = ViewBindings.findChildViewById(view, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.verticalSeparator;
      View verticalSeparator = ViewBindings.findChildViewById(view, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as coordinatorLayout, so both fields refer to
      // one view; guideLine2 is passed even when it is null.
      return new MapScreenBinding2(
          (CoordinatorLayout) view,
          calculatingText,
          calculationGroup,
          coordinatorLayout,
          courseGroup,
          deletePointButton,
          distanceText,
          binding_errorBanner,
          guideLine2,
          helpMenuPlaceholder,
          horizontalSeparator,
          binding_infoMessageCard,
          layersButton,
          binding_layoutMapSelectionTooltip,
          map,
          mapPriroVexPaddingView,
          mapPriroVexSheet,
          pointsCard,
          pointsProgressBar,
          pointsText,
          routingCenterButton,
          searchAndRecenter,
          searchButton,
          searchButtonCardView,
          selectedPlacePointPin,
          snapModeButton,
          snapUnavailableAlert,
          toolbar,
          undoButton,
          verticalSeparator);
    }
    // Reached only through a break; getResourceName turns the ID into a full name such as
    // package:id/toolbar for the message.
    String missingId = view.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so callers get either a fully populated
    // binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
