/*
 * Fills a BetaTroubleshootingFragment's toolbar and recyclerView fields by looking them up in the
 * given root view.
 */
package ui.betatroubleshooting;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class BetaTroubleshootingFragment_ViewBinding implements Unbinder {

  public BetaTroubleshootingFragment_ViewBinding(BetaTroubleshootingFragment target, View view) {
    target.toolbar = a.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The recyclerView field is looked up by the list id, not by an id named after the field.
    target.recyclerView = a.c(view, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  public void unbind() {
  }
}
