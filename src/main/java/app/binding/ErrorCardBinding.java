/*
 * Binds an error card whose CardView root holds one error text. There is no inflate method, so
 * instances come only from bind on an existing view. bind needs just the one child.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorCardBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final CardView errorViewHolder;

  public ErrorCardBinding(@NonNull CardView rootView, @NonNull TextView errorText,
      @NonNull CardView errorViewHolder) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.errorViewHolder = errorViewHolder;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorCardBinding bind(@NonNull View rootView) {
    // With a single child there is no labeled block. The lookup, the null check and the message
    // all use R.id.errorText directly.
    TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, R.id.errorText);
    if (errorText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.errorText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs after the lookup, so a missing errorText is reported before a wrong root type.
    // errorViewHolder and rootView are the same object.
    CardView errorViewHolder = (CardView) rootView;

    return new ErrorCardBinding((CardView) rootView, errorText, errorViewHolder);
  }
}
