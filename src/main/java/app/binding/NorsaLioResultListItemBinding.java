/*
 * Binds a search result row with an icon, a title and a subtitle inside a ConstraintLayout.
 * inflate builds the row from the online find result layout and hands it to bind. bind resolves
 * the children by their prefixed ids and throws, naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binding class for online_find_result_list_item.xml layout resource
 */
public final class NorsaLioResultListItemBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    /**
     * Field names drop the norsaLioResult prefix that the ids carry, so a layout edit must keep
     * the prefixed names.
     */
    @NonNull
    public final AppCompatImageView icon;
    
    @NonNull
    public final TextView subtitle;
    
    @NonNull
    public final TextView title;
    
    /**
     * Stores the views as passed; bind supplies them only after every lookup has succeeded.
     */
    public NorsaLioResultListItemBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatImageView icon, @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.root = root;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * Lookup order is icon, subtitle, title, so a row lacking both the subtitle and the title
     * reports only the subtitle id. rootView must be a ConstraintLayout.
     */
    @NonNull
    public static NorsaLioResultListItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.norsaLioResultIcon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            
            id = R.id.norsaLioResultSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            
            id = R.id.norsaLioResultTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            
            return new NorsaLioResultListItemBinding((ConstraintLayout) rootView, icon,
                    subtitle, title);
        }
        // The failed id becomes its full resource name, so the message shows the prefixed id as
        // the layout declares it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * The inflated layout is the online find result layout, whose name differs from the class
     * name. It is inflated detached and attached only when attachToParent is true, which needs a
     * non-null parent.
     */
    @NonNull
    public static NorsaLioResultListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.online_find_result_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
