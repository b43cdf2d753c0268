/*
 * Assigns the holder's button from the row view. The lookup is required and throws
 * IllegalStateException if the id is missing or the view is not a Button; unbind has no body.
 */
package ui.devices;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class ListButtonWithImageViewHolder_ViewBinding implements Unbinder {

   public ListButtonWithImageViewHolder_ViewBinding(ListButtonWithImageViewHolder target, View source) {
      target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
   }

    public void unbind() {
    }
}
