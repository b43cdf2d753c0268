/*
 * A settings row that inflates its layout and fills four tip TextViews from two format strings.
 * The counts and fractions are formatted for the current locale.
 */
package app.devicelink

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.text.NumberFormat
import settings2.SettingsRowLayout
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds

class SyncTipsView @JvmOverloads constructor
        (ctx: Context, attributeSet: AttributeSet? = null)
    : SettingsRowLayout(ctx, attributeSet) {
    // Inflating with this as root attaches the layout, so findViewById can find the tips. Each !!
    // throws if the layout lacks that id.
    init {
        inflate(context, LayoutIds.syncTipsLayout, this)

        findViewById<TextView>(ViewIds.tipOne)!!.run {
            // In a US English locale these format as "100" and "90%"; the percent formatter
            // multiplies the fraction by 100.
            text = context.getString(StringResources.tipFormat,
                    NumberFormat.getIntegerInstance().format(100),
                    NumberFormat.getPercentInstance().format(0.9))
        }

        findViewById<TextView>(ViewIds.tipTwo)!!.run {
            text = context.getString(StringResources.tipFormat,
                    NumberFormat.getIntegerInstance().format(89),
                    NumberFormat.getPercentInstance().format(0.8))
        }

        findViewById<TextView>(ViewIds.tipThree)!!.run {
            text = context.getString(StringResources.tipFormat,
                    NumberFormat.getIntegerInstance().format(79),
                    NumberFormat.getPercentInstance().format(0.7))
        }

        findViewById<TextView>(ViewIds.tipFour)!!.run {
            // Only a percentage here (70% in US English), so it uses tipPercent instead of
            // tipFormat.
            text = context.getString(StringResources.tipPercent,
                    NumberFormat.getPercentInstance().format(0.7))
        }
    }
}
