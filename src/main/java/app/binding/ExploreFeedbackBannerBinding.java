/*
 * Binds a banner whose FrameLayout root holds three embedded layouts, each wrapped by its own
 * binding class: a negative one, a positive one and a selection one. inflate inflates the banner,
 * attaches it on request and calls bind. bind finds each embedded view, binds it at once, and
 * builds the banner binding only when all three succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExploreFeedbackBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final QuestionDialogBinding layoutNegative;

  @NonNull
  public final RatingDialogBinding layoutPositive;

  @NonNull
  public final FeedbackBinding layoutSelection;

  public ExploreFeedbackBannerBinding(@NonNull FrameLayout rootView,
      @NonNull QuestionDialogBinding layoutNegative,
      @NonNull RatingDialogBinding layoutPositive, @NonNull FeedbackBinding layoutSelection) {
    this.rootView = rootView;
    this.layoutNegative = layoutNegative;
    this.layoutPositive = layoutPositive;
    this.layoutSelection = layoutSelection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreFeedbackBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_negative;
      // Each embedded view is found as a plain View and passed straight to its own binding's bind.
      // Any exception from that call propagates unchanged, so a failure inside the negative layout
      // stops binding before the positive and selection layouts are looked up.
      View layoutNegative = ViewBindings.findChildViewById(rootView, id);
      if (layoutNegative == null) {
        break missingId;
      }
      QuestionDialogBinding binding_layoutNegative = QuestionDialogBinding.bind(layoutNegative);

      id = R.id.layout_positive;
      View layoutPositive = ViewBindings.findChildViewById(rootView, id);
      if (layoutPositive == null) {
        break missingId;
      }
      RatingDialogBinding binding_layoutPositive = RatingDialogBinding.bind(layoutPositive);

      id = R.id.layout_selection;
      View layoutSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelection == null) {
        break missingId;
      }
      FeedbackBinding binding_layoutSelection = FeedbackBinding.bind(layoutSelection);

      // The root is cast to FrameLayout only after all three nested binds succeed, so a root of
      // the wrong type fails here with a ClassCastException.
      return new ExploreFeedbackBannerBinding((FrameLayout) rootView, binding_layoutNegative,
          binding_layoutPositive, binding_layoutSelection);
    }
    // This path only covers the three embedded views themselves being absent. Errors from inside
    // the nested bindings never reach it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ExploreFeedbackBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explore_feedback_banner_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
