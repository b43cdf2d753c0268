/*
 * Binds a layout whose root is a single TextView, so the root and primaryText are the same view.
 * inflate creates it from sync_settings_help_label, and bind only casts, performing no child
 * search.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class SyncSettingsHelpLabelBinding implements ViewBinding {
  public final TextView rootView;

  public final TextView primaryText;

  public SyncSettingsHelpLabelBinding(TextView rootView, TextView primaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static SyncSettingsHelpLabelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync_settings_help_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root throws a NullPointerException with message rootView. A root that is not a TextView
   * throws ClassCastException, never the missing-view error used by the other bindings.
   */
  public static SyncSettingsHelpLabelBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the label itself.
    TextView primaryText = (TextView) rootView;

    return new SyncSettingsHelpLabelBinding(primaryText, primaryText);
  }
}
