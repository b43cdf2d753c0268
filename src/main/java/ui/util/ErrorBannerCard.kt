/*
 * Inflates a message-and-button layout into the card, fills both texts from XML attributes, and
 * exposes the two views read-only for callers to configure.
 */
package ui.util

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.garmin.android.apps.explore.R

// An error message and action view.
class ErrorBannerCard(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    private val messageView: TextView
    private val actionButton: Button
    val message: TextView get() = messageView
    val action: Button get() = actionButton

    init {
        inflate(context, R.layout.error_banner_card, this)

        messageView = findViewById<TextView>(R.id.message)!!
        actionButton = findViewById<Button>(R.id.action)!!

        // Process all of our custom XML attributes.
        context.obtainStyledAttributes(attrs, R.styleable.ErrorBannerCard).apply {
            // Index 1 of the styleable feeds the message and 0 the button; a missing attribute
            // gives null text, shown as empty.
            messageView.text = getString(1)
            actionButton.text = getString(0)

            recycle()
        }
    }
}
