/*
 * Fills the result row holder's title, subtitle and icon fields from the row view, passing p.b.a.c
 * each id, a field description and the expected class.
 */
package ui.norsalio;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class NorsaLioResultViewHolder_ViewBinding implements Unbinder {
    public NorsaLioResultViewHolder_ViewBinding(NorsaLioResultViewHolder target, View source) {
        // Ids share the norsaLioResult prefix and drop the TextView suffix of the field names.
        target.titleTextView = p.b.a.c(source, R.id.norsaLioResultTitle, "field 'titleTextView'", TextView.class);
        target.subtitleTextView = p.b.a.c(source, R.id.norsaLioResultSubtitle, "field 'subtitleTextView'", TextView.class);
        // resultIcon keeps its Icon word, unlike the two text fields, which gives the id
        // norsaLioResultIcon.
        target.resultIcon = p.b.a.c(source, R.id.norsaLioResultIcon, "field 'resultIcon'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
    }
}
