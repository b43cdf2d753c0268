/*
 * Wraps a layout that is a single TextView, which serves both as the root and as the collection
 * text. inflate attaches the view only when asked, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class CollectionMessageItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView collectionText;

  public CollectionMessageItemBinding(@NonNull TextView rootView, @NonNull TextView collectionText) {
    this.rootView = rootView;
    this.collectionText = collectionText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionMessageItemBinding bind(@NonNull View rootView) {
    // The check is explicit because the view is cast without a child lookup. The message names the
    // parameter rather than a resource ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with a ClassCastException. rootView and
    // collectionText always refer to the same object.
    TextView collectionText = (TextView) rootView;

    return new CollectionMessageItemBinding((TextView) rootView, collectionText);
  }

  @NonNull
  public static CollectionMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
