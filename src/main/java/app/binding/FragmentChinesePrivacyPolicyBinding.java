/*
 * Builds the view binding for the privacy policy screen: inflate creates the layout's views and
 * hands the root to bind, which looks up the content, continue button and toolbar by id and keeps
 * them with the root in final fields. The included content is bound through
 * FragmentChinesePrivacyPolicyContentBinding.bind, so a check box or disclaimer missing inside it
 * throws from that call, before the button and toolbar are looked up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binds the privacy policy screen: a toolbar, the continue button and the included content with
 * the disclaimer and the accept check box.
 */
public final class FragmentChinesePrivacyPolicyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentChinesePrivacyPolicyContentBinding content;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Toolbar toolbar;

  public FragmentChinesePrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentChinesePrivacyPolicyContentBinding content, @NonNull Button continueButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.continueButton = continueButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChinesePrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChinesePrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the returned view is the layout's own root and
    // not parent; it is added to parent by hand only when asked. If attachToParent is true and
    // parent is null, addView throws.
    View root = inflater.inflate(R.layout.fragment_chinese_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws for the first required view that is absent, naming its id.
   */
  @NonNull
  public static FragmentChinesePrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it holding the id of the view that was not
      // found, and the message below names that view.
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      FragmentChinesePrivacyPolicyContentBinding binding_content =
          FragmentChinesePrivacyPolicyContentBinding.bind(content);

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentChinesePrivacyPolicyBinding((ConstraintLayout) rootView, binding_content,
          continueButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
