/*
 * Typed getters for the line edit fragment's views, each looked up by id on every read rather than
 * cached, so they follow whatever view the fragment has at that moment.
 */
package ui.lineedit

import android.opengl.GLSurfaceView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.garmin.android.apps.explore.R

// The views of the line edit screen's layout (line_edit_activity) that the screen reads, looked up in its view.

internal val LineEditFragment.createText: TextView
    get() = requireView().findViewById<TextView>(R.id.createText)!!

/**
 * requireView() throws when the fragment has no view, before it is created or after it is
 * destroyed, so these getters work only while the view exists.
 */
internal val LineEditFragment.createButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.createButton)!!

internal val LineEditFragment.deleteText: TextView
    get() = requireView().findViewById<TextView>(R.id.deleteText)!!

/**
 * The !! turns a missing id into a NullPointerException at the point of use instead of a null
 * result.
 */
internal val LineEditFragment.deleteButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.deleteButton)!!

internal val LineEditFragment.editText: TextView
    get() = requireView().findViewById<TextView>(R.id.editText)!!

internal val LineEditFragment.editButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.editButton)!!

internal val LineEditFragment.detailsText: TextView
    get() = requireView().findViewById<TextView>(R.id.detailsText)!!

internal val LineEditFragment.detailsButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.detailsButton)!!

internal val LineEditFragment.undoButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.undoButton)!!

internal val LineEditFragment.redoButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.redoButton)!!

internal val LineEditFragment.snapModeButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.snapModeButton)!!

internal val LineEditFragment.helpButton: ImageButton
    get() = requireView().findViewById<ImageButton>(R.id.helpButton)!!

internal val LineEditFragment.distanceText: TextView
    get() = requireView().findViewById<TextView>(R.id.distanceText)!!

internal val LineEditFragment.pointsText: TextView
    get() = requireView().findViewById<TextView>(R.id.pointsText)!!

/**
 * Each read repeats the search of the view tree, so code that uses one of these views many times
 * can keep it in a local while the view lives.
 */
internal val LineEditFragment.routePointLimit: TextView
    get() = requireView().findViewById<TextView>(R.id.routePointLimit)!!

internal val LineEditFragment.startingPointInfoCard: CardView
    get() = requireView().findViewById<CardView>(R.id.startingPointInfoCard)!!

internal val LineEditFragment.pointsCard: CardView
    get() = requireView().findViewById<CardView>(R.id.pointsCard)!!

internal val LineEditFragment.toolbar: Toolbar
    get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!

/**
 * The lookups are typed, so the view under each id must be of the class declared here.
 */
internal val LineEditFragment.map: GLSurfaceView
    get() = requireView().findViewById<GLSurfaceView>(R.id.map)!!
