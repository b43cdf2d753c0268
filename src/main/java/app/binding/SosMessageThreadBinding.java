/*
 * Binds a LinearLayout root to an included status banner, a RecyclerView and a toolbar. inflate
 * creates the view from R.layout.sos_message_thread_fragment and passes it to bind. bind finds the
 * banner's view, wraps it in a StatusBannerBinding, then finds the list and the toolbar, throwing
 * a NullPointerException with the first missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SosMessageThreadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final StatusBannerBinding deviceStatusBanner;

  @NonNull
  public final RecyclerView messages;

  @NonNull
  public final Toolbar toolbar;

  public SosMessageThreadBinding(@NonNull LinearLayout rootView,
      @NonNull StatusBannerBinding deviceStatusBanner, @NonNull RecyclerView messages,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.deviceStatusBanner = deviceStatusBanner;
    this.messages = messages;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null for inflation, but passing attachToParent as true then needs a non-null
   * parent, since addView is called on it.
   */
  @NonNull
  public static SosMessageThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the new root rather than parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.sos_message_thread_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosMessageThreadBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    missingId: {
      id = R.id.deviceStatusBanner;
      View deviceStatusBanner = ViewBindings.findChildViewById(view, id);
      if (deviceStatusBanner == null) {
        break missingId;
      }
      // The nested binding is built before messages and toolbar are checked, so it is created even
      // when a later lookup fails and the method throws.
      StatusBannerBinding deviceStatusBannerBinding = StatusBannerBinding.bind(deviceStatusBanner);

      id = R.id.messages;
      RecyclerView messages = ViewBindings.findChildViewById(view, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SosMessageThreadBinding((LinearLayout) view, deviceStatusBannerBinding, messages,
          toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
