/*
 * Binds an already inflated what's new screen. It holds the got-it button, the slide indicator
 * list, the toolbar and the ViewPager2 alongside the ConstraintLayout root. bind looks up four
 * ids, all prefixed whatsNew, in a fixed order and throws a NullPointerException naming the first
 * one it cannot find. No inflate method is present, so bind must receive a view tree built
 * elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the what's new views and ids.
 */
public final class WhatsNewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button gotItButton;

  @NonNull
  public final RecyclerView slideIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  public WhatsNewBinding(@NonNull ConstraintLayout rootView, @NonNull Button gotItButton,
      @NonNull RecyclerView slideIndicator, @NonNull Toolbar toolbar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.gotItButton = gotItButton;
    this.slideIndicator = slideIndicator;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhatsNewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so on a break the error path below reports the view that
    // failed. Views after it in the order are not searched.
    missingId: {
      id = R.id.whatsNewGotItButton;
      Button gotItButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.whatsNewSlideIndicator;
      // The slide indicator is typed as a RecyclerView. If the layout holds a different view type
      // under this id, the cast throws ClassCastException before the null check runs.
      RecyclerView slideIndicator = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (slideIndicator == null) {
        break missingId;
      }

      id = R.id.whatsNewToolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.whatsNewViewPager;
      ViewPager2 viewPager = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast last, only after all four children have been found.
      return new WhatsNewBinding((ConstraintLayout) rootView, gotItButton, slideIndicator, toolbar,
          viewPager);
    }
    // Reached only through a break. getResourceName turns the failing integer id into its resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
