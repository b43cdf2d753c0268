/*
 * Wraps a FrameLayout root that has one required text child and exposes the root under two fields.
 * inflate builds the layout and delegates to bind, which resolves the child and throws a
 * NullPointerException naming its ID if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DetailsFieldEditTextBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView textView;

  /**
   * Refers to the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout layout;

  public DetailsFieldEditTextBinding(@NonNull FrameLayout rootView, @NonNull TextView textView,
      @NonNull FrameLayout layout) {
    this.rootView = rootView;
    this.textView = textView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsFieldEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; attachment happens below only when requested,
    // so parent must be non-null in that case.
    View root = inflater.inflate(com.garmin.android.apps.explore.R.layout.details_field_edit_text,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsFieldEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      FrameLayout layout = (FrameLayout) rootView;

      return new DetailsFieldEditTextBinding((FrameLayout) rootView, text, layout);
    }
    // Reached only through the break, when the text view was not found; getResourceName turns the
    // stored ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
