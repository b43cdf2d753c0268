/*
 * Wraps a view that holds a messageTime text and exposes both. Only bind is offered, and the root
 * keeps its plain View type, so bind accepts a root of any class.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MessageTimeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView messageTime;

  public MessageTimeBinding(@NonNull View rootView, @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTimeBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed. The id is used directly both in the search
    // and in the error message.
    TextView messageTime = ViewBindings.findChildViewById(rootView, R.id.messageTime);
    if (messageTime == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.messageTime)));
    }

    return new MessageTimeBinding(rootView, messageTime);
  }
}
