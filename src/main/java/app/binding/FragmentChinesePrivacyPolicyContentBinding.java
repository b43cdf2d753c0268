/*
 * Builds the view binding for the content that the privacy policy screen includes: inflate creates
 * the layout and hands its root to bind, which finds the accept check box and the disclaimer text
 * by id and keeps them with the root. The screen's binding calls bind on its included view, so a
 * failure here surfaces while the whole screen is bound.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binds the content included in the privacy policy screen: the disclaimer text and the accept
 * check box.
 */
public final class FragmentChinesePrivacyPolicyContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox acceptCheckbox;

  @NonNull
  public final TextView privacyPolicyDisclaimer;

  public FragmentChinesePrivacyPolicyContentBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox acceptCheckbox, @NonNull TextView privacyPolicyDisclaimer) {
    this.rootView = rootView;
    this.acceptCheckbox = acceptCheckbox;
    this.privacyPolicyDisclaimer = privacyPolicyDisclaimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChinesePrivacyPolicyContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChinesePrivacyPolicyContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only when asked; if attachToParent is
    // true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.fragment_chinese_privacy_policy_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws for the first required view that is absent, naming its id.
   */
  @NonNull
  public static FragmentChinesePrivacyPolicyContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The check box is looked up before the disclaimer, so when both are absent the exception
      // names acceptCheckbox.
      id = R.id.acceptCheckbox;
      CheckBox acceptCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (acceptCheckbox == null) {
        break missingId;
      }

      id = R.id.privacyPolicyDisclaimer;
      TextView privacyPolicyDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyDisclaimer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new FragmentChinesePrivacyPolicyContentBinding((LinearLayout) rootView,
          acceptCheckbox, privacyPolicyDisclaimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
