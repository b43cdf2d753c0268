/*
 * Looks up the toolbar and china_maps_mode_toggle views in the given view and assigns them to the
 * ChinaMapsModeViewHolder's fields, each typed as its field.
 */
package ui.china;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class ChinaMapsModeViewHolder_ViewBinding implements Unbinder {

  public ChinaMapsModeViewHolder_ViewBinding(ChinaMapsModeViewHolder target, View view) {
    // findRequiredViewAsType fails with the quoted field description when the id is absent or the
    // view is of another type.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chinaMapsModeToggle = Utils.findRequiredViewAsType(view, R.id.china_maps_mode_toggle, "field 'chinaMapsModeToggle'", SwitchCompat.class);
  }

  public void unbind() {
  }
}
