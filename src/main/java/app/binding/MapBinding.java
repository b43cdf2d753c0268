/*
 * Binds the map screen's ConstraintLayout root to its views: a GLSurfaceView, a RecyclerView of
 * fields, a toolbar, buttons and a restricted-map notice. bind uses two kinds of lookup. Required
 * views gate a nested chain and set id, while the rest are fetched with a literal id and stored
 * even when null. Seven children are non-null in any binding bind returns, and the other five need
 * null checks before use.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for the map screen.
 */
public final class MapBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Null when the layout has no R.id.coordinator; bind does not fail in that case.
     */
    public final CoordinatorLayout coordinator;
    public final RecyclerView fields;
    public final GLSurfaceView map;
    public final ScrollView mapAndFieldsScroll;
    public final Barrier mapBarrier;
    public final Button mapRestrictedHelpButton;
    public final AppCompatImageView mapRestrictedIcon;
    /**
     * Typed as plain View, so no cast is applied and a view of any class carrying
     * map_restricted_layout is accepted.
     */
    public final View mapRestrictedLayout;
    public final AppCompatTextView mapRestrictedText;
    public final AppCompatImageButton mapsButton;
    public final CardView startTopButtons;
    public final Toolbar toolbar;

    public MapBinding(ConstraintLayout rootView, CoordinatorLayout coordinator,
                      RecyclerView fields, GLSurfaceView map,
                      ScrollView mapAndFieldsScroll, Barrier mapBarrier,
                      Button mapRestrictedHelpButton, AppCompatImageView mapRestrictedIcon,
                      View mapRestrictedLayout, AppCompatTextView mapRestrictedText,
                      AppCompatImageButton mapsButton, CardView startTopButtons,
                      Toolbar toolbar) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.fields = fields;
        this.map = map;
        this.mapAndFieldsScroll = mapAndFieldsScroll;
        this.mapBarrier = mapBarrier;
        this.mapRestrictedHelpButton = mapRestrictedHelpButton;
        this.mapRestrictedIcon = mapRestrictedIcon;
        this.mapRestrictedLayout = mapRestrictedLayout;
        this.mapRestrictedText = mapRestrictedText;
        this.mapsButton = mapsButton;
        this.startTopButtons = startTopButtons;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Bind the view to a binding.
     * The coordinator, scroll view, barrier, restricted icon and restricted text are optional and may be null.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static MapBinding bind(View rootView) {
        // Fetched before id is declared and never assigned to it, so a missing coordinator can
        // never appear in the exception message.
        CoordinatorLayout coordinator = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.coordinator);
        int id;
        id = R.id.fields;
        RecyclerView fields = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (fields != null) {
            id = R.id.map;
            GLSurfaceView map = (GLSurfaceView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (map != null) {
                // These unchecked lookups sit inside the required chain, so they run only after
                // fields and map have been found.
                ScrollView mapAndFieldsScroll = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.map_and_fields_scroll);
                Barrier mapBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.map_barrier);
                id = R.id.map_restricted_help_button;
                Button mapRestrictedHelpButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (mapRestrictedHelpButton != null) {
                    AppCompatImageView mapRestrictedIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.map_restricted_icon);
                    id = R.id.map_restricted_layout;
                    // No cast here; only the null check decides whether binding continues.
                    View mapRestrictedLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (mapRestrictedLayout != null) {
                        AppCompatTextView mapRestrictedText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.map_restricted_text);
                        id = R.id.mapsButton;
                        AppCompatImageButton mapsButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (mapsButton != null) {
                            id = R.id.startTopButtons;
                            CardView startTopButtons = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (startTopButtons != null) {
                                id = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (toolbar != null) {
                                    // The root is cast to ConstraintLayout only after all seven
                                    // required lookups pass. The unchecked views are passed on
                                    // exactly as found, null included.
                                    return new MapBinding((ConstraintLayout) rootView, coordinator, fields, map, mapAndFieldsScroll, mapBarrier, mapRestrictedHelpButton, mapRestrictedIcon, mapRestrictedLayout, mapRestrictedText, mapsButton, startTopButtons, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id is the last required id tried. Example: with fields, map and the help button present
        // but no map_restricted_layout, id equals R.id.map_restricted_layout and the message names
        // it; an absent mapBarrier would not be reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
