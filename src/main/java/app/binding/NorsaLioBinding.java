/*
 * Binds a ConstraintLayout screen built around a search bar and tabbed pages: a Toolbar, a top
 * drawer image, a SearchView with a cancel Button, a TabLayout, a ViewPager2 and a Barrier. bind
 * resolves these seven children by id in a fixed order and throws a NullPointerException naming
 * the first one it cannot find. No inflate is offered, so the root must already exist. Nothing in
 * this class links the TabLayout to the ViewPager2; it only holds references to them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.apps.explore.R;
import com.google.android.material.tabs.TabLayout;

public final class NorsaLioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Barrier only sets a boundary for laying out other views, but bind still treats it as a
   * required child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button norsaLioCancelButton;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView; code that uses the field must
   * import the same class.
   */
  @NonNull
  public final SearchView norsaLioSearchView;

  /**
   * The pager gets no adapter from this class, so an adapter has to be attached through this field
   * before any pages appear.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageView topDrawerImage;

  public NorsaLioBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Button norsaLioCancelButton, @NonNull SearchView norsaLioSearchView,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageView topDrawerImage) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.norsaLioCancelButton = norsaLioCancelButton;
    this.norsaLioSearchView = norsaLioSearchView;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.topDrawerImage = topDrawerImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorsaLioBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookup order follows the ids alphabetically, from barrier to top_drawer_image, and this
    // decides which view the exception names when several are missing.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.norsaLioCancelButton;
      Button norsaLioCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (norsaLioCancelButton == null) {
        break missingId;
      }

      id = R.id.norsaLioSearchView;
      SearchView norsaLioSearchView = ViewBindings.findChildViewById(rootView, id);
      if (norsaLioSearchView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_drawer_image;
      AppCompatImageView topDrawerImage = ViewBindings.findChildViewById(rootView, id);
      if (topDrawerImage == null) {
        break missingId;
      }

      return new NorsaLioBinding((ConstraintLayout) rootView, barrier, norsaLioCancelButton,
          norsaLioSearchView, pager, tabLayout, toolbar, topDrawerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
