/*
 * Builds a composite view of a background image under a text button, configured from its
 * MapTypeHelpButton XML attributes, with clicks and outline routed to the parts.
 */
package ui.map.help

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garmin.android.apps.explore.R
import app.binding.BackgroundImageButtonBinding

class MapTypeHelpButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val views: BackgroundImageButtonBinding

    init {
        inflate(context, R.layout.map_help_button, this)
        views = BackgroundImageButtonBinding.bind(this)
        // Styleable indexes 0 and 1 are read; a missing image falls back to map_help_topo, and a
        // missing text gives null, which leaves the button blank.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MapTypeHelpButton)
        views.backgroundImage.setImageResource(array.getResourceId(0, R.drawable.map_help_topo))
        views.button.setText(array.getString(1))
        array.recycle()
    }

    /**
     * Declared after init, so views is already assigned when these initializers run.
     */
    val textView: Button = views.button
    val imageView: ImageView = views.backgroundImage

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt on every size change, so the outline always spans the current bounds, for
        // example 0,0 to 400,200.
        outlineProvider = RectOutlineProvider(w, h)
    }

    /**
     * Only the inner button receives clicks; the surrounding layout keeps no listener of its own.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        views.button.setOnClickListener(listener)
    }
}
