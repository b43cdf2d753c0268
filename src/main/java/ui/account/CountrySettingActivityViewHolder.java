/*
 * Holds the views of the country-settings screen, filled by ButterKnife from the root view passed
 * to the constructor, plus the Done and Next items of the toolbar menu that the constructor
 * inflates. Binding must happen first because the constructor reads toolbar right afterwards. Each
 * getter for a bound view throws a NullPointerException instead of returning null.
 */
package ui.account;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import h0.g;
import kotlin.jvm.internal.Intrinsics;

@g
public final class CountrySettingActivityViewHolder {
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView list;
    @BindView(R.id.message)
    public TextView message;
    /**
     * These menu items are not bound by ButterKnife. They are final and are assigned only in the
     * constructor, after the menu is inflated.
     */
    public final MenuItem menuItemDone;
    public final MenuItem menuItemNext;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public CountrySettingActivityViewHolder(View view) {
        // Fills every @BindView field. A missing required view fails here, before any field is
        // read.
        ButterKnife.bind(this, view);
        Toolbar toolbar2 = this.toolbar;
        if (toolbar2 != null) {
            // The menu must be inflated before the findItem lookups, or those lookups would find
            // nothing.
            toolbar2.inflateMenu(R.menu.country_settings_menu);
            Toolbar toolbar3 = this.toolbar;
            if (toolbar3 != null) {
                Menu menu = toolbar3.getMenu();
                MenuItem findItem = menu.findItem(R.id.menuItemDone);
                // Throws if the menu resource lacks this id, so menuItemDone is never null after
                // construction.
                Intrinsics.checkNotNullExpressionValue(findItem, "findItem(R.id.menuItemDone)");
                this.menuItemDone = findItem;
                MenuItem findItem2 = menu.findItem(R.id.menuItemNext);
                Intrinsics.checkNotNullExpressionValue(findItem2, "findItem(R.id.menuItemNext)");
                this.menuItemNext = findItem2;
                return;
            }
            // throw null raises a NullPointerException when the toolbar was not bound.
            throw null;
        }
        throw null;
    }

    public final CollapsingToolbarLayout getCollapsingToolbarLayout() {
        // Returns the bound view, or throws a NullPointerException if binding never set it.
        CollapsingToolbarLayout collapsingToolbarLayout2 = this.collapsingToolbarLayout;
        if (collapsingToolbarLayout2 != null) {
            return collapsingToolbarLayout2;
        }
        throw null;
    }

    public final RecyclerView getList() {
        RecyclerView recyclerView = this.list;
        if (recyclerView != null) {
            return recyclerView;
        }
        throw null;
    }

    /**
     * Needs no null check, since the constructor verified the item and the field is final.
     */
    public final MenuItem getMenuItemDone() {
        return this.menuItemDone;
    }

    public final MenuItem getMenuItemNext() {
        return this.menuItemNext;
    }

    public final TextView getMessage() {
        TextView textView = this.message;
        if (textView != null) {
            return textView;
        }
        throw null;
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar2 = this.toolbar;
        if (toolbar2 != null) {
            return toolbar2;
        }
        throw null;
    }
}
