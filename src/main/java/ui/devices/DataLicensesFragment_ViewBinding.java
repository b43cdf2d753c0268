/*
 * Fills a DataLicensesFragment's toolbar and license view from its root view; unbind does nothing,
 * so the fields keep their views afterwards.
 */
package ui.devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class DataLicensesFragment_ViewBinding implements Unbinder {
    public DataLicensesFragment_ViewBinding(DataLicensesFragment target, View source) {
        target.toolbar = a.c(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        // Unlike the toolbar lookup, this one passes no class argument.
        target.navinfoLicenseView = a.a(source, R.id.china_navinfo_license,
                "field 'navinfoLicenseView'");
    }

    public void unbind() {
    }
}
