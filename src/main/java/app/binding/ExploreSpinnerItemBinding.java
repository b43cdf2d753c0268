/*
 * Wraps a spinner entry whose whole layout is a single TextView, so rootView and text are the same
 * view. bind does no id lookup; it checks for null and then casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class ExploreSpinnerItemBinding implements ViewBinding {

  @NonNull public final TextView rootView;

  @NonNull public final TextView text;

  public ExploreSpinnerItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explore_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExploreSpinnerItemBinding bind(@NonNull View rootView) {
    // The check is explicit because there is no id lookup here that could fail on a null root. The
    // message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    TextView text = (TextView) rootView;

    return new ExploreSpinnerItemBinding((TextView) rootView, text);
  }
}
