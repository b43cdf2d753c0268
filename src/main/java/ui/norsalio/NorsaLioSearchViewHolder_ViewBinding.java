/*
 * Assigns the search holder's six view fields from the source view by resource id.
 * ButterKnife.bind in that holder's constructor creates this object, so every field is set before
 * that constructor returns.
 */
package ui.norsalio;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class NorsaLioSearchViewHolder_ViewBinding implements Unbinder {
    public NorsaLioSearchViewHolder_ViewBinding(NorsaLioSearchViewHolder target, View source) {
        // Prefixes vary: the error views use norsaLioSearch, the cancel button is
        // norsaLioCancelButton, and the list is norsaLioResultRecyclerView. Check these when
        // renaming ids.
        target.searchView = p.b.a.c(source, R.id.norsaLioSearchView, "field 'searchView'", SearchView.class);
        target.cancelSearchButton = p.b.a.c(source, R.id.norsaLioCancelButton, "field 'cancelSearchButton'", Button.class);
        target.errorGroup = p.b.a.c(source, R.id.norsaLioSearchErrorGroup, "field 'errorGroup'", Group.class);
        target.errorIcon = p.b.a.c(source, R.id.norsaLioSearchErrorIcon, "field 'errorIcon'", AppCompatImageView.class);
        target.errorText = p.b.a.c(source, R.id.norsaLioSearchErrorText, "field 'errorText'", TextView.class);
        // The list id has no Search word, so it falls under the norsaLioResult prefix, which the
        // result row binding also uses for its title, subtitle and icon ids.
        target.resultRecyclerView = p.b.a.c(source, R.id.norsaLioResultRecyclerView, "field 'resultRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
