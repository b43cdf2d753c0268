/*
 * A ViewFlipper that, once inflation finishes, shows the child chosen by an integer XML attribute.
 */
package ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper
import com.garmin.android.apps.explore.R

class PreviewViewFlipper(context: Context, attrs: AttributeSet) :
    ViewFlipper(context, attrs) {
    var initialView = 0

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs after the children are inflated, and the modulo keeps the index in range: for
        // example, 5 with 3 children shows child 2. At least one child is needed.
        displayedChild = initialView % childCount
    }

    init {
        R.styleable.PreviewViewFlipperAttrs.let { styleable ->
            val array = context.obtainStyledAttributes(
                attrs, styleable, 0, 0
            )

            initialView = array.getInteger(0, 0)
            array.recycle()
        }
    }
}
