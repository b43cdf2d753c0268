/*
 * Wraps the screen built from waypoint_symbol_activity: a LinearLayout root with an app bar, a
 * toolbar, ten category image buttons, a shortcuts container, a CoordinatorLayout and a
 * RecyclerView. Both inflate overloads lead into bind. bind resolves fifteen children by id in a
 * fixed order and returns the wrapper only when every one is found. The class name differs from
 * the layout name, so look for it by the layout name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

public final class RenbeDexActivityBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  /**
   * Every field below is a descendant of rootView found by its own id; none of them is the root
   * itself.
   */
  @NonNull public final AppBarLayout appBar;

  /**
   * The ten category buttons share the AppCompatImageButton type. They appear in alphabetical
   * order by suffix in the fields, the constructor and bind alike.
   */
  @NonNull public final AppCompatImageButton categoryButtonCivil;

  @NonNull public final AppCompatImageButton categoryButtonHunt;

  @NonNull public final AppCompatImageButton categoryButtonMarine;

  @NonNull public final AppCompatImageButton categoryButtonMarkers;

  @NonNull public final AppCompatImageButton categoryButtonNavaids;

  @NonNull public final AppCompatImageButton categoryButtonOutdoors;

  @NonNull public final AppCompatImageButton categoryButtonPoi;

  @NonNull public final AppCompatImageButton categoryButtonRecent;

  @NonNull public final AppCompatImageButton categoryButtonSigns;

  @NonNull public final AppCompatImageButton categoryButtonTransportation;

  @NonNull public final LinearLayout categoryShortcuts;

  @NonNull public final CoordinatorLayout coordinator;

  @NonNull public final RecyclerView list;

  @NonNull public final Toolbar toolbar;

  public RenbeDexActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull AppCompatImageButton categoryButtonCivil,
      @NonNull AppCompatImageButton categoryButtonHunt,
      @NonNull AppCompatImageButton categoryButtonMarine,
      @NonNull AppCompatImageButton categoryButtonMarkers,
      @NonNull AppCompatImageButton categoryButtonNavaids,
      @NonNull AppCompatImageButton categoryButtonOutdoors,
      @NonNull AppCompatImageButton categoryButtonPoi,
      @NonNull AppCompatImageButton categoryButtonRecent,
      @NonNull AppCompatImageButton categoryButtonSigns,
      @NonNull AppCompatImageButton categoryButtonTransportation,
      @NonNull LinearLayout categoryShortcuts, @NonNull CoordinatorLayout coordinator,
      @NonNull RecyclerView list, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.categoryButtonCivil = categoryButtonCivil;
    this.categoryButtonHunt = categoryButtonHunt;
    this.categoryButtonMarine = categoryButtonMarine;
    this.categoryButtonMarkers = categoryButtonMarkers;
    this.categoryButtonNavaids = categoryButtonNavaids;
    this.categoryButtonOutdoors = categoryButtonOutdoors;
    this.categoryButtonPoi = categoryButtonPoi;
    this.categoryButtonRecent = categoryButtonRecent;
    this.categoryButtonSigns = categoryButtonSigns;
    this.categoryButtonTransportation = categoryButtonTransportation;
    this.categoryShortcuts = categoryShortcuts;
    this.coordinator = coordinator;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless form: the root is created without layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static RenbeDexActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenbeDexActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If this layout is renamed, this reference must change too. bind then checks that the new
    // layout still carries all fifteen ids.
    View root = inflater.inflate(R.layout.waypoint_symbol_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup goes through the root's children with findViewById, so each id must belong to a
   * descendant of the root rather than to the root itself.
   */
  @NonNull
  public static RenbeDexActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, and a null result breaks out of this block. The code
    // after the block therefore sees the id of the first view not found. For example, it sees
    // categoryButtonPoi when the seven lookups before it succeeded.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.categoryButtonCivil;
      AppCompatImageButton categoryButtonCivil = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonCivil == null) {
        break missingId;
      }

      id = R.id.categoryButtonHunt;
      AppCompatImageButton categoryButtonHunt = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonHunt == null) {
        break missingId;
      }

      id = R.id.categoryButtonMarine;
      AppCompatImageButton categoryButtonMarine = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonMarine == null) {
        break missingId;
      }

      id = R.id.categoryButtonMarkers;
      AppCompatImageButton categoryButtonMarkers = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonMarkers == null) {
        break missingId;
      }

      id = R.id.categoryButtonNavaids;
      AppCompatImageButton categoryButtonNavaids = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonNavaids == null) {
        break missingId;
      }

      id = R.id.categoryButtonOutdoors;
      AppCompatImageButton categoryButtonOutdoors = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonOutdoors == null) {
        break missingId;
      }

      id = R.id.categoryButtonPoi;
      AppCompatImageButton categoryButtonPoi = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonPoi == null) {
        break missingId;
      }

      id = R.id.categoryButtonRecent;
      AppCompatImageButton categoryButtonRecent = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonRecent == null) {
        break missingId;
      }

      id = R.id.categoryButtonSigns;
      AppCompatImageButton categoryButtonSigns = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonSigns == null) {
        break missingId;
      }

      id = R.id.categoryButtonTransportation;
      AppCompatImageButton categoryButtonTransportation = ViewBindings.findChildViewById(rootView, id);
      if (categoryButtonTransportation == null) {
        break missingId;
      }

      // The container and the coordinator are checked after the buttons. An error naming
      // categoryShortcuts therefore means the app bar and all ten buttons were found.
      id = R.id.categoryShortcuts;
      LinearLayout categoryShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (categoryShortcuts == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Fifteen child arguments follow the root, ten of them the same type, and the compiler
      // cannot detect two buttons swapped. The order here must track the constructor exactly. The
      // root cast is applied only after every lookup has passed.
      return new RenbeDexActivityBinding((LinearLayout) rootView, appBar, categoryButtonCivil,
          categoryButtonHunt, categoryButtonMarine, categoryButtonMarkers, categoryButtonNavaids,
          categoryButtonOutdoors, categoryButtonPoi, categoryButtonRecent, categoryButtonSigns,
          categoryButtonTransportation, categoryShortcuts, coordinator, list, toolbar);
    }
    // An absent id yields a NullPointerException whose message ends in the resource name. A layout
    // edit that drops any of the fifteen ids therefore fails at bind time, not when the field is
    // first used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
