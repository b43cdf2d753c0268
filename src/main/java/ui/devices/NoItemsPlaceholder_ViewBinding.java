/*
 * Assigns placeholderText from the row view. The lookup is required, so a missing id or a view
 * that is not a TextView throws IllegalStateException; unbind has no body.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class NoItemsPlaceholder_ViewBinding implements Unbinder {

   public NoItemsPlaceholder_ViewBinding(NoItemsPlaceholder target, View source) {
      target.placeholderText = Utils.findRequiredViewAsType(source, R.id.placeholder_text, "field 'placeholderText'", TextView.class);
   }

    public void unbind() {
    }
}
