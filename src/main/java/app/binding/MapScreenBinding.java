/*
 * Binds the main map screen, whose root is a CoordinatorLayout, and gathers its buttons, sheets,
 * guidelines, data field list and GLSurfaceView into one object. bind checks the views in a fixed
 * order. Each required view sets id first and breaks to the error path when absent. Each optional
 * view is looked up with its ID passed directly, so a null is simply stored. Three included
 * layouts are found as plain views and passed to TooltipBinding.bind, MapPickProgressBinding.bind
 * and ScaleBarBinding.bind, so those fields hold nested bindings instead of views. The root is
 * cast twice and stored as both rootView and mapCoordinator.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;

public final class MapScreenBinding implements ViewBinding {

  @NonNull public final AppCompatImageButton addButton;

  /**
   * Null when the bound layout has no view with ID bottomSheetCoordinator, so callers must check
   * it before use.
   */
  @Nullable public final CoordinatorLayout bottomSheetCoordinator;

  /**
   * This is the same object as rootView. It is taken by casting the root because findChildViewById
   * never returns the root itself.
   */
  @NonNull public final CoordinatorLayout mapCoordinator;

  @NonNull public final View dataFieldsDivider;

  @NonNull public final Group dataFieldsGroup;

  @NonNull public final RecyclerView dataFieldsRecyclerView;

  @NonNull public final CardView endTopButtons;

  /**
   * Looked up under the ID guideLine2, and null when the layout does not contain it.
   */
  @Nullable public final Guideline guideLine;

  /**
   * A nested binding for the included tooltip layout. Its views are reached through it, for
   * example layoutMapSelectionTooltip.tooltipText.
   */
  @NonNull public final TooltipBinding layoutMapSelectionTooltip;

  @NonNull public final AppCompatImageButton locateMeButton;

  @NonNull public final GLSurfaceView mapView;

  @NonNull public final ConstraintLayout mapAndDataFields;

  @NonNull public final View mapPriroVexPaddingView;

  @NonNull public final MaterialCardView mapPriroVexSheet;

  @NonNull public final FrameLayout mapPickBottomSheet;

  /**
   * A nested binding that MapPickProgressBinding.bind builds from the view with ID
   * mapPickProgress.
   */
  @NonNull public final MapPickProgressBinding mapPickProgress;

  @NonNull public final AppCompatImageButton mapSearchButton;

  /**
   * Optional: null when the layout has no mapsButton.
   */
  @Nullable public final Button mapsButton;

  /**
   * Optional: null when the layout has no navigationCardHeaderPicker.
   */
  @Nullable public final LinearLayout navigationCardHeaderPicker;

  @NonNull public final MaterialCardView navigationPickBottomSheet;

  @NonNull public final FrameLayout norsaLioBottomSheet;

  @NonNull public final AppCompatImageButton rotationIndicator;

  /**
   * A nested binding built from the view with ID scaleBarFrame, not from an ID named scaleBar.
   */
  @NonNull public final ScaleBarBinding scaleBar;

  @NonNull public final AppCompatImageButton settingsButton;

  @NonNull public final CardView startTopButtons;

  @NonNull public final Guideline statusBarPlaceholder;

  /**
   * Optional: null when the layout has no touchInterceptView.
   */
  @Nullable public final View touchInterceptView;

  /**
   * Found under the ID whatsNewNotification, so the field name and the layout ID differ.
   */
  @NonNull public final AppCompatImageButton whatsNewButton;

  @NonNull public final CoordinatorLayout rootView;

  public MapScreenBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageButton addButton,
      @Nullable CoordinatorLayout bottomSheetCoordinator,
      @NonNull CoordinatorLayout mapCoordinator,
      @NonNull View dataFieldsDivider,
      @NonNull Group dataFieldsGroup,
      @NonNull RecyclerView dataFieldsRecyclerView,
      @NonNull CardView endTopButtons,
      @Nullable Guideline guideLine,
      @NonNull TooltipBinding layoutMapSelectionTooltip,
      @NonNull AppCompatImageButton locateMeButton,
      @NonNull GLSurfaceView mapView,
      @NonNull ConstraintLayout mapAndDataFields,
      @NonNull View mapPriroVexPaddingView,
      @NonNull MaterialCardView mapPriroVexSheet,
      @NonNull FrameLayout mapPickBottomSheet,
      @NonNull MapPickProgressBinding mapPickProgress,
      @NonNull AppCompatImageButton mapSearchButton,
      @Nullable Button mapsButton,
      @Nullable LinearLayout navigationCardHeaderPicker,
      @NonNull MaterialCardView navigationPickBottomSheet,
      @NonNull FrameLayout norsaLioBottomSheet,
      @NonNull AppCompatImageButton rotationIndicator,
      @NonNull ScaleBarBinding scaleBar,
      @NonNull AppCompatImageButton settingsButton,
      @NonNull CardView startTopButtons,
      @NonNull Guideline statusBarPlaceholder,
      @Nullable View touchInterceptView,
      @NonNull AppCompatImageButton whatsNewButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.bottomSheetCoordinator = bottomSheetCoordinator;
    this.mapCoordinator = mapCoordinator;
    this.dataFieldsDivider = dataFieldsDivider;
    this.dataFieldsGroup = dataFieldsGroup;
    this.dataFieldsRecyclerView = dataFieldsRecyclerView;
    this.endTopButtons = endTopButtons;
    this.guideLine = guideLine;
    this.layoutMapSelectionTooltip = layoutMapSelectionTooltip;
    this.locateMeButton = locateMeButton;
    this.mapView = mapView;
    this.mapAndDataFields = mapAndDataFields;
    this.mapPriroVexPaddingView = mapPriroVexPaddingView;
    this.mapPriroVexSheet = mapPriroVexSheet;
    this.mapPickBottomSheet = mapPickBottomSheet;
    this.mapPickProgress = mapPickProgress;
    this.mapSearchButton = mapSearchButton;
    this.mapsButton = mapsButton;
    this.navigationCardHeaderPicker = navigationCardHeaderPicker;
    this.navigationPickBottomSheet = navigationPickBottomSheet;
    this.norsaLioBottomSheet = norsaLioBottomSheet;
    this.rotationIndicator = rotationIndicator;
    this.scaleBar = scaleBar;
    this.settingsButton = settingsButton;
    this.startTopButtons = startTopButtons;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.touchInterceptView = touchInterceptView;
    this.whatsNewButton = whatsNewButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Optional lookups never touch id, so id always holds the last required ID tried. An absent
   * optional view is therefore never reported as missing. Required views are checked from
   * addButton to whatsNewNotification, and the first absent one is named.
   */
  @NonNull
  public static MapScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.addButton;
      AppCompatImageButton addButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // optional view, may be null
      CoordinatorLayout bottomSheetCoordinator =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.bottomSheetCoordinator);
      // The cast runs here, before the remaining lookups. A root that is not a CoordinatorLayout
      // therefore throws ClassCastException even when every child is present.
      CoordinatorLayout mapCoordinator = (CoordinatorLayout) rootView;
      id = R.id.dataFieldsDivider;
      View dataFieldsDivider = ViewBindings.findChildViewById(rootView, id);
      if (dataFieldsDivider == null) {
        break missingId;
      }

      id = R.id.dataFieldsGroup;
      Group dataFieldsGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (dataFieldsGroup == null) {
        break missingId;
      }

      id = R.id.dataFieldsRecyclerView;
      RecyclerView dataFieldsRecyclerView =
          (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dataFieldsRecyclerView == null) {
        break missingId;
      }

      id = R.id.endTopButtons;
      CardView endTopButtons = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (endTopButtons == null) {
        break missingId;
      }

      // optional view, may be null
      Guideline guideLine = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideLine2);

      id = R.id.layoutMapSelectionTooltip;
      // Found as a plain View because the included tooltip is bound separately. This null check
      // reports the include's own ID before TooltipBinding.bind looks inside it.
      View layoutMapSelectionTooltip = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapSelectionTooltip == null) {
        break missingId;
      }
      // TooltipBinding.bind casts this view to ConstraintLayout and requires a toolTipText child
      // below it. If that child is missing, it throws its own NullPointerException naming
      // toolTipText, and that exception leaves this method unchanged rather than going through the
      // error path below.
      TooltipBinding binding_layoutMapSelectionTooltip =
          TooltipBinding.bind(layoutMapSelectionTooltip);

      id = R.id.locateMeButton;
      AppCompatImageButton locateMeButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (locateMeButton == null) {
        break missingId;
      }

      id = R.id.map;
      GLSurfaceView mapView = (GLSurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mapAndDataFields;
      ConstraintLayout mapAndDataFields =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapAndDataFields == null) {
        break missingId;
      }

      id = R.id.mapPriroVexPaddingView;
      View mapPriroVexPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (mapPriroVexPaddingView == null) {
        break missingId;
      }

      id = R.id.mapPriroVexSheet;
      MaterialCardView mapPriroVexSheet =
          (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (mapPriroVexSheet == null) {
        break missingId;
      }

      id = R.id.mapPickBottomSheet;
      FrameLayout mapPickBottomSheet = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapPickBottomSheet == null) {
        break missingId;
      }

      id = R.id.mapPickProgress;
      View mapPickProgress = ViewBindings.findChildViewById(rootView, id);
      if (mapPickProgress == null) {
        break missingId;
      }
      // A nested bind on the included progress view. Whatever it throws leaves from this line
      // instead of through this method's missing-view message.
      MapPickProgressBinding binding_mapPickProgress = MapPickProgressBinding.bind(mapPickProgress);

      id = R.id.mapSearchButton;
      AppCompatImageButton mapSearchButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (mapSearchButton == null) {
        break missingId;
      }

      // optional views, may be null
      Button mapsButton = (Button) ViewBindings.findChildViewById(rootView, R.id.mapsButton);
      LinearLayout navigationCardHeaderPicker =
          (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.navigationCardHeaderPicker);

      id = R.id.navigationPickBottomSheet;
      MaterialCardView navigationPickBottomSheet =
          (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (navigationPickBottomSheet == null) {
        break missingId;
      }

      id = R.id.norsaLioBottomSheet;
      FrameLayout norsaLioBottomSheet =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (norsaLioBottomSheet == null) {
        break missingId;
      }

      id = R.id.rotationIndicator;
      AppCompatImageButton rotationIndicator =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (rotationIndicator == null) {
        break missingId;
      }

      id = R.id.scaleBarFrame;
      // The scale bar include is found by its frame ID, and this null check reports scaleBarFrame
      // when the include is missing.
      View scaleBarFrame = ViewBindings.findChildViewById(rootView, id);
      if (scaleBarFrame == null) {
        break missingId;
      }
      // Same pattern as the tooltip: the frame view becomes a ScaleBarBinding, which is stored in
      // the scaleBar field.
      ScaleBarBinding binding_scaleBar = ScaleBarBinding.bind(scaleBarFrame);

      id = R.id.settingsButton;
      AppCompatImageButton settingsButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.startTopButtons;
      CardView startTopButtons = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (startTopButtons == null) {
        break missingId;
      }

      id = R.id.statusBarPlaceholder;
      Guideline statusBarPlaceholder = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      // optional view, may be null
      View touchInterceptView = ViewBindings.findChildViewById(rootView, R.id.touchInterceptView);
      // This is the last required lookup, so reaching the return means every required view and all
      // three nested bindings were built.
      id = R.id.whatsNewNotification;
      AppCompatImageButton whatsNewButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (whatsNewButton == null) {
        break missingId;
      }

      // The nullable arguments are passed as found. Only the five optional fields may be null;
      // every other argument here is non-null.
      return new MapScreenBinding(
          (CoordinatorLayout) rootView,
          addButton,
          bottomSheetCoordinator,
          mapCoordinator,
          dataFieldsDivider,
          dataFieldsGroup,
          dataFieldsRecyclerView,
          endTopButtons,
          guideLine,
          binding_layoutMapSelectionTooltip,
          locateMeButton,
          mapView,
          mapAndDataFields,
          mapPriroVexPaddingView,
          mapPriroVexSheet,
          mapPickBottomSheet,
          binding_mapPickProgress,
          mapSearchButton,
          mapsButton,
          navigationCardHeaderPicker,
          navigationPickBottomSheet,
          norsaLioBottomSheet,
          rotationIndicator,
          binding_scaleBar,
          settingsButton,
          startTopButtons,
          statusBarPlaceholder,
          touchInterceptView,
          whatsNewButton);
    }
    // id here is always a required view's ID, never one of the optional ones, because optional
    // lookups do not assign it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
