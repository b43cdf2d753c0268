/*
 * Binds a layout whose root is itself an EditText, so rootView and text are the same object.
 * inflate creates it detached, adds it to parent only when asked, and calls bind, which performs
 * no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class MessageContactEntryBinding implements ViewBinding {
  @NonNull
  public final EditText rootView;

  @NonNull
  public final EditText text;

  public MessageContactEntryBinding(@NonNull EditText rootView, @NonNull EditText text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageContactEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_contact_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageContactEntryBinding bind(@NonNull View rootView) {
    // The explicit null check throws a NullPointerException naming rootView instead of failing
    // later. The cast below throws ClassCastException if the root is not an EditText.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText text = (EditText) rootView;

    return new MessageContactEntryBinding((EditText) rootView, text);
  }
}
