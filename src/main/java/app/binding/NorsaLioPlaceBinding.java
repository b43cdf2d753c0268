/*
 * Binds a ConstraintLayout root holding eighteen required children. These are a navigate-to layout
 * with its icon and text, two buttons, text views for address, coordinates, distance, attribution
 * and title with their labels, a RecyclerView, a NestedScrollView, an error Group with its icon
 * and text, and an image. bind looks them up by id in the same order as the constructor's
 * parameters and stops at the first one missing, throwing a NullPointerException with its resource
 * name. When all are found, it casts the root and builds the binding, whose fields are final and
 * set once.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class NorsaLioPlaceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout found by id under the root; it is a separate object from rootView.
   */
  @NonNull
  public final ConstraintLayout navigateToLayout;

  @NonNull
  public final AppCompatImageView navigationIcon;

  @NonNull
  public final TextView navigationText;

  /**
   * This and norsaLioPlaceDetailLink are both Buttons, so the constructor cannot tell them apart
   * if their arguments are swapped.
   */
  @NonNull
  public final Button norsaLioPlaceAddWaypointButton;

  @NonNull
  public final TextView norsaLioPlaceAddress;

  @NonNull
  public final TextView norsaLioPlaceAddressLabel;

  @NonNull
  public final TextView norsaLioPlaceAttribution;

  /**
   * bind only finds this list; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView norsaLioPlaceContactsRecyclerView;

  @NonNull
  public final TextView norsaLioPlaceCoordinates;

  @NonNull
  public final TextView norsaLioPlaceCoordinatesLabel;

  @NonNull
  public final Button norsaLioPlaceDetailLink;

  /**
   * Views nested inside this scroll view are still found by bind, because each lookup searches the
   * whole subtree under the root.
   */
  @NonNull
  public final NestedScrollView norsaLioPlaceDetails;

  @NonNull
  public final TextView norsaLioPlaceDistance;

  /**
   * bind checks only the Group view itself; the views it references are not verified through it.
   */
  @NonNull
  public final Group norsaLioPlaceErrorGroup;

  @NonNull
  public final AppCompatImageView norsaLioPlaceErrorIcon;

  /**
   * The error icon and error text are separate fields beside the Group, and bind checks each of
   * them on its own.
   */
  @NonNull
  public final TextView norsaLioPlaceErrorText;

  @NonNull
  public final TextView norsaLioPlaceTitle;

  /**
   * Found by R.id.top_drawer_image, the only id in this layout whose spelling differs from its
   * field name.
   */
  @NonNull
  public final AppCompatImageView topDrawerImage;

  /**
   * Nineteen parameters: the root first, then the children in the order bind looks them up. Each
   * is stored unchanged.
   */
  public NorsaLioPlaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout navigateToLayout, @NonNull AppCompatImageView navigationIcon,
      @NonNull TextView navigationText, @NonNull Button norsaLioPlaceAddWaypointButton,
      @NonNull TextView norsaLioPlaceAddress, @NonNull TextView norsaLioPlaceAddressLabel,
      @NonNull TextView norsaLioPlaceAttribution,
      @NonNull RecyclerView norsaLioPlaceContactsRecyclerView,
      @NonNull TextView norsaLioPlaceCoordinates,
      @NonNull TextView norsaLioPlaceCoordinatesLabel, @NonNull Button norsaLioPlaceDetailLink,
      @NonNull NestedScrollView norsaLioPlaceDetails, @NonNull TextView norsaLioPlaceDistance,
      @NonNull Group norsaLioPlaceErrorGroup, @NonNull AppCompatImageView norsaLioPlaceErrorIcon,
      @NonNull TextView norsaLioPlaceErrorText, @NonNull TextView norsaLioPlaceTitle,
      @NonNull AppCompatImageView topDrawerImage) {
    this.rootView = rootView;
    this.navigateToLayout = navigateToLayout;
    this.navigationIcon = navigationIcon;
    this.navigationText = navigationText;
    this.norsaLioPlaceAddWaypointButton = norsaLioPlaceAddWaypointButton;
    this.norsaLioPlaceAddress = norsaLioPlaceAddress;
    this.norsaLioPlaceAddressLabel = norsaLioPlaceAddressLabel;
    this.norsaLioPlaceAttribution = norsaLioPlaceAttribution;
    this.norsaLioPlaceContactsRecyclerView = norsaLioPlaceContactsRecyclerView;
    this.norsaLioPlaceCoordinates = norsaLioPlaceCoordinates;
    this.norsaLioPlaceCoordinatesLabel = norsaLioPlaceCoordinatesLabel;
    this.norsaLioPlaceDetailLink = norsaLioPlaceDetailLink;
    this.norsaLioPlaceDetails = norsaLioPlaceDetails;
    this.norsaLioPlaceDistance = norsaLioPlaceDistance;
    this.norsaLioPlaceErrorGroup = norsaLioPlaceErrorGroup;
    this.norsaLioPlaceErrorIcon = norsaLioPlaceErrorIcon;
    this.norsaLioPlaceErrorText = norsaLioPlaceErrorText;
    this.norsaLioPlaceTitle = norsaLioPlaceTitle;
    this.topDrawerImage = topDrawerImage;
  }

  /**
   * Returns the root as a ConstraintLayout, so callers need no cast from View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorsaLioPlaceBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    // Each of the eighteen steps sets id before its lookup, so a break leaves id at the failing
    // view. For example, if navigationText and norsaLioPlaceTitle are both absent, only
    // navigationText is reported, because it is searched earlier.
    missingId: {
      id = R.id.navigateToLayout;
      // findChildViewById returns whatever type the variable asks for. If the view with this id is
      // of another class, the assignment throws ClassCastException rather than reaching the
      // missing-view path.
      ConstraintLayout navigateToLayout = ViewBindings.findChildViewById(view, id);
      if (navigateToLayout == null) {
        break missingId;
      }

      id = R.id.navigationIcon;
      AppCompatImageView navigationIcon = ViewBindings.findChildViewById(view, id);
      if (navigationIcon == null) {
        break missingId;
      }

      id = R.id.navigationText;
      TextView navigationText = ViewBindings.findChildViewById(view, id);
      if (navigationText == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceAddWaypointButton;
      Button norsaLioPlaceAddWaypointButton = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceAddWaypointButton == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceAddress;
      TextView norsaLioPlaceAddress = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceAddress == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceAddressLabel;
      TextView norsaLioPlaceAddressLabel = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceAddressLabel == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceAttribution;
      TextView norsaLioPlaceAttribution = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceAttribution == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceContactsRecyclerView;
      RecyclerView norsaLioPlaceContactsRecyclerView = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceContactsRecyclerView == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceCoordinates;
      TextView norsaLioPlaceCoordinates = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceCoordinates == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceCoordinatesLabel;
      TextView norsaLioPlaceCoordinatesLabel = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceCoordinatesLabel == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceDetailLink;
      Button norsaLioPlaceDetailLink = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceDetailLink == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceDetails;
      NestedScrollView norsaLioPlaceDetails = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceDetails == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceDistance;
      TextView norsaLioPlaceDistance = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceDistance == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceErrorGroup;
      Group norsaLioPlaceErrorGroup = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceErrorGroup == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceErrorIcon;
      AppCompatImageView norsaLioPlaceErrorIcon = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceErrorIcon == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceErrorText;
      TextView norsaLioPlaceErrorText = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceErrorText == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceTitle;
      TextView norsaLioPlaceTitle = ViewBindings.findChildViewById(view, id);
      if (norsaLioPlaceTitle == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required view was found.
      id = R.id.top_drawer_image;
      AppCompatImageView topDrawerImage = ViewBindings.findChildViewById(view, id);
      if (topDrawerImage == null) {
        break missingId;
      }

      // Argument order here must match the constructor exactly. With same-typed neighbours such as
      // norsaLioPlaceAddress and norsaLioPlaceAddressLabel, the compiler does not catch a
      // swap.
      return new NorsaLioPlaceBinding((ConstraintLayout) view, navigateToLayout, navigationIcon,
          navigationText, norsaLioPlaceAddWaypointButton, norsaLioPlaceAddress,
          norsaLioPlaceAddressLabel, norsaLioPlaceAttribution,
          norsaLioPlaceContactsRecyclerView, norsaLioPlaceCoordinates,
          norsaLioPlaceCoordinatesLabel, norsaLioPlaceDetailLink, norsaLioPlaceDetails,
          norsaLioPlaceDistance, norsaLioPlaceErrorGroup, norsaLioPlaceErrorIcon,
          norsaLioPlaceErrorText, norsaLioPlaceTitle, topDrawerImage);
    }
    // Executed only after a break. It resolves id to its package:type/entry resource name, and the
    // next line throws with that name appended.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
