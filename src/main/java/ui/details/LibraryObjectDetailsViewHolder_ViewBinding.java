/*
 * Fills the public view fields of a LibraryObjectDetailsViewHolder from a root view by resource
 * id, all within the constructor. Most fields go through a.c with their id, a label naming the
 * target field and the expected view class. mapAndFieldsScroll is the exception and is looked up
 * with findViewById.
 */
package ui.details;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class LibraryObjectDetailsViewHolder_ViewBinding implements Unbinder {
    public LibraryObjectDetailsViewHolder_ViewBinding(LibraryObjectDetailsViewHolder libraryObjectDetailsViewHolder, View view) {
        // Unlike the other fields this one uses plain findViewById, which returns null when the id
        // is not in the layout, and its getter-free field is then left null.
        libraryObjectDetailsViewHolder.mapAndFieldsScroll = view.findViewById(R.id.map_and_fields_scroll);
        // Each call pairs a resource id with the field label and the class that the matching
        // holder field is declared as. Changing a field's type in the holder means changing the
        // class here too.
        libraryObjectDetailsViewHolder.map = a.c(view, R.id.map, "field 'map'", GLSurfaceView.class);
        libraryObjectDetailsViewHolder.mapRestrictedLayout = a.c(view, R.id.map_restricted_layout, "field 'mapRestrictedLayout'", ViewGroup.class);
        libraryObjectDetailsViewHolder.mapRestrictedHelpButton = a.c(view, R.id.map_restricted_help_button, "field 'mapRestrictedHelpButton'", Button.class);
        libraryObjectDetailsViewHolder.toolbar = a.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        libraryObjectDetailsViewHolder.fields = a.c(view, R.id.fields, "field 'fields'", RecyclerView.class);
        libraryObjectDetailsViewHolder.deviceNameAndImage = a.c(view, R.id.device_name_and_image, "field 'deviceNameAndImage'", ViewGroup.class);
        libraryObjectDetailsViewHolder.deviceName = a.c(view, R.id.device_name, "field 'deviceName'", TextView.class);
        libraryObjectDetailsViewHolder.deviceImage = a.c(view, R.id.deviceImage, "field 'deviceImage'", ImageView.class);
        libraryObjectDetailsViewHolder.nameAndIcon = a.c(view, R.id.nameAndIcon, "field 'nameAndIcon'", ViewGroup.class);
        libraryObjectDetailsViewHolder.nameEdit = a.c(view, R.id.nameEdit, "field 'nameEdit'", EditText.class);
        libraryObjectDetailsViewHolder.nameEditCancel = a.c(view, R.id.nameEditCancel, "field 'nameEditCancel'", Button.class);
        libraryObjectDetailsViewHolder.symbolCard = a.c(view, R.id.symbolCard, "field 'symbolCard'", CardView.class);
        libraryObjectDetailsViewHolder.symbolButton = a.c(view, R.id.symbolButton, "field 'symbolButton'", ImageButton.class);
    }

    /**
     * Nothing is cleared here, so the holder keeps its view references after unbind.
     */
    public void unbind() {
    }
}
