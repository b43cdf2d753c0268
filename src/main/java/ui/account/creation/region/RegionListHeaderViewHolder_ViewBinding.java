/*
 * Assigns the header holder's textView from the view with id locationListItemDisplayString. unbind
 * leaves that field as it is.
 */
package ui.account.creation.region;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class RegionListHeaderViewHolder_ViewBinding implements Unbinder {

  public RegionListHeaderViewHolder_ViewBinding(RegionListHeaderViewHolder target, View view) {
    target.textView = a.c(view, R.id.locationListItemDisplayString, "field 'textView'", TextView.class);
  }

  public void unbind() {
  }
}
