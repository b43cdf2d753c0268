/*
 * Binds an existing view tree whose root is a LinearLayout containing an app bar, a collapsing
 * toolbar layout, a toolbar and a list. There is only bind, so nothing is inflated here and
 * callers pass a view they already created. bind checks the four ids one after another and builds
 * the binding only when all are present.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LibraryAppBarBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final AppBarLayout appBar;

    public final RecyclerView libraryList;

    public final Toolbar toolbar;

    public final CollapsingToolbarLayout toolbarLayout;

    public LibraryAppBarBinding(LinearLayout rootView, AppBarLayout appBar,
            RecyclerView libraryList, Toolbar toolbar, CollapsingToolbarLayout toolbarLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.libraryList = libraryList;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LibraryAppBarBinding bind(View rootView) {
        int id;
        // Four nested checks share one exit: any null breaks out with id naming that lookup. For
        // example, a missing toolbar after app_bar and libraryList are found leaves id as
        // R.id.toolbar.
        missingId:
        {
            id = R.id.app_bar;
            // Views are found by id, not by position, so the order of these checks need not follow
            // the order of views in the layout.
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar != null) {
                id = R.id.libraryList;
                RecyclerView libraryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (libraryList != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        id = R.id.toolbar_layout;
                        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
                        if (toolbarLayout != null) {
                            return new LibraryAppBarBinding((LinearLayout) rootView, appBar, libraryList, toolbar, toolbarLayout);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
