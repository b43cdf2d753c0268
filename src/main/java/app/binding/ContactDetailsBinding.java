/*
 * Gives typed access to the contact details screen's scroll area and toolbar inside a LinearLayout
 * root. The class offers only bind, so the view tree must already be inflated. bind looks up each
 * child by id and throws with the missing id's resource name when one is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ContactDetailsBinding implements ViewBinding {
    
    @NonNull
    public final LinearLayout root;
    
    @NonNull
    public final ScrollView contactDetailsSceneRoot;
    
    @NonNull
    public final Toolbar toolbar;
    
    public ContactDetailsBinding(@NonNull LinearLayout root,
            @NonNull ScrollView contactDetailsSceneRoot, @NonNull Toolbar toolbar) {
        this.root = root;
        this.contactDetailsSceneRoot = contactDetailsSceneRoot;
        this.toolbar = toolbar;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
    
    /**
     * Looks up the scroll view first and the toolbar second, stopping at the first miss. rootView
     * must be a LinearLayout, or the final cast throws ClassCastException once both lookups have
     * succeeded.
     */
    @NonNull
    public static ContactDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.contact_details_scene_root;
            ScrollView contactDetailsSceneRoot = ViewBindings.findChildViewById(rootView, id);
            if (contactDetailsSceneRoot == null) {
                break missingId;
            }
            
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            
            return new ContactDetailsBinding((LinearLayout) rootView, contactDetailsSceneRoot, toolbar);
        }
        // id holds the id that failed, so the message names exactly that view and not any later
        // one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
