/*
 * Caches the views of one collection list row from its view binding so the adapter can fill the
 * row without looking views up again. The per-type count labels and the courses icon come from the
 * nested numObjectsLayout binding.
 */
package app.collections2

import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CollectionListItemBinding

internal class CollectionViewHolder(view: CollectionListItemBinding) :
        BaseViewHolder(view.root) {
    /**
     * Field names describe each view's role and can differ from the binding ids; for example,
     * syncedLabel is syncedWithList, container is contentLayout and editButtons is
     * editButtonsGroup.
     */
    val collectionName: TextView = view.name
    val numWaypoints: TextView = view.numObjectsLayout.numWaypoints
    val numTracks: TextView = view.numObjectsLayout.numTracks
    val numRoutes: TextView = view.numObjectsLayout.numRoutes
    val numCourses: TextView = view.numObjectsLayout.numCourses
    val coursesIcon: AppCompatImageView = view.numObjectsLayout.coursesIcon
    val numActivities: TextView = view.numObjectsLayout.numActivities
    val container: ConstraintLayout = view.contentLayout
    val editButtons: LinearLayout = view.editButtonsGroup
    val deleteButton: Button = view.deleteButton
    val renameButton: Button = view.renameButton
    val radioButton: RadioButton = view.radio
    val checkBox: CheckBox = view.checkbox
    val syncedLabel: TextView = view.syncedWithList
    val largeImage: AppCompatImageView = view.largeImage
}
