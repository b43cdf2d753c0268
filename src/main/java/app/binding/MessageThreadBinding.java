/*
 * Binds a thread layout rooted in a LinearLayout that contains a nested status banner, a
 * RecyclerView, a FlexboxLayout and a toolbar. bind finds each child in order and throws naming
 * the first missing id. The banner's view is passed on to StatusBannerBinding.bind, so the field
 * holds that nested binding rather than a bare view. getRoot returns the LinearLayout that bind
 * received.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.flexbox.FlexboxLayout;

public final class MessageThreadBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a LinearLayout, so the cast in bind expects that
   * type.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final StatusBannerBinding deviceStatusBanner;

  @NonNull
  public final RecyclerView messages;

  @NonNull
  public final FlexboxLayout threadContactsLayout;

  @NonNull
  public final Toolbar toolbar;

  public MessageThreadBinding(@NonNull LinearLayout rootView,
      @NonNull StatusBannerBinding deviceStatusBanner, @NonNull RecyclerView messages,
      @NonNull FlexboxLayout threadContactsLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.deviceStatusBanner = deviceStatusBanner;
    this.messages = messages;
    this.threadContactsLayout = threadContactsLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageThreadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deviceStatusBanner;
      View deviceStatusBanner = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusBanner == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so whatever it does on its view happens
      // even if messages, threadContactsLayout or toolbar later turn out to be missing.
      StatusBannerBinding binding_deviceStatusBanner = StatusBannerBinding.bind(deviceStatusBanner);

      id = R.id.messages;
      RecyclerView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.threadContactsLayout;
      FlexboxLayout threadContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (threadContactsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs last, after every lookup and the nested bind have
      // succeeded.
      return new MessageThreadBinding((LinearLayout) rootView, binding_deviceStatusBanner, messages,
          threadContactsLayout, toolbar);
    }
    // id holds whichever lookup failed first; the nested binding's own checks are not reported
    // through this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
