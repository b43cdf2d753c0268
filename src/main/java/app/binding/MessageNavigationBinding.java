/*
 * Binds a message screen rooted at a LinearLayout: body and header text, an image and a navigation
 * toolbar. bind resolves them in order and throws with the resource name of the first one missing.
 * It casts the root only after all four are found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.explore.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageNavigationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView header;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final Toolbar navigationToolbar;

  public MessageNavigationBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull TextView header, @NonNull AppCompatImageView image,
      @NonNull Toolbar navigationToolbar) {
    this.rootView = rootView;
    this.body = body;
    this.header = header;
    this.image = image;
    this.navigationToolbar = navigationToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNavigationBinding bind(@NonNull View view) {
    // Holds the ID currently being searched; after a break, the message at the end reads it.
    int id;
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(view, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(view, id);
      if (header == null) {
        break missingId;
      }

      // This ID is taken from another package's R class, not the app's own, so the layout must
      // carry that same ID for the lookup to succeed.
      id = com.garmin.android.gncs.R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(view, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.navigationToolbar;
      Toolbar navigationToolbar = ViewBindings.findChildViewById(view, id);
      if (navigationToolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after every child
      // has been found.
      return new MessageNavigationBinding((LinearLayout) view, body, header, image,
          navigationToolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
