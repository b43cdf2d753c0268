/*
 * Wraps a map pick feature row and exposes only the feature name text view, keeping the binding
 * private.
 */
package app.map.items

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapPickFeatureItemBinding

internal class FeatureNameViewHolder(private val view: MapPickFeatureItemBinding) : RecyclerView.ViewHolder(view.root) {
    val featureNameView: AppCompatTextView = view.featureName
}
