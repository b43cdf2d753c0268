/*
 * Assigns each @BindView field of CountrySettingActivityViewHolder by finding its id under the
 * given root view and casting the result to the field's type. Utils.findRequiredViewAsType fails,
 * naming the quoted field, when the view is missing.
 */
package ui.account;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import butterknife.internal.Utils;

public final class CountrySettingActivityViewHolder_ViewBinding implements Unbinder {
    public CountrySettingActivityViewHolder_ViewBinding(CountrySettingActivityViewHolder countrySettingActivityViewHolder, View view) {
        countrySettingActivityViewHolder.collapsingToolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        countrySettingActivityViewHolder.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        countrySettingActivityViewHolder.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
        countrySettingActivityViewHolder.list = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'list'", RecyclerView.class);
    }

    /**
     * Does nothing, so the holder keeps its view references after unbinding.
     */
    public void unbind() {
    }
}
