/*
 * Provides one RecyclerView holder per kind of details row, as variants of a sealed base. Most
 * variants bind their child views with ButterKnife in init. When the item's layout params are
 * Flexbox ones, they then set how much of a flex line the row takes: the whole line, a
 * numerator/denominator share, or a forced line break. Each variant exposes its root view as
 * containerView for ViewContainer.
 */
package ui.details

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import com.google.android.flexbox.FlexboxLayoutManager
import androidx.core.widget.TextViewCompat
import util.view.ViewContainer

/**
 * Sealed, so a when over holders can list every variant.
 */
sealed class DetailsFieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ViewContainer {
    /**
     * Spacer row; with Flexbox params it always starts a new flex line.
     */
    class EndCap(itemView: View) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.endCap)
        lateinit var space: Space

        /**
         * Binding comes first because the lateinit fields throw until set; the safe cast leaves
         * layout params of any other type untouched.
         */
        init {
            ButterKnife.bind(this, containerView)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.isWrapBefore = true
        }

        /**
         * Returns itemView as containerView for ViewContainer, as the other variants do.
         */
        override val containerView: View
            get() = itemView
    }

    /**
     * Label and value row; a basis of 1.0f claims the full line.
     */
    class LabeledButton(itemView: View) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.label)
        lateinit var label: TextView

        @BindView(R.id.value)
        lateinit var value: TextView

        init {
            ButterKnife.bind(this, containerView)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1.0f
        }

        override val containerView: View
            get() = itemView
    }

    /**
     * Row whose width share is weightNumerator / weightDenominator.
     */
    class LabeledValue(itemView: View, private val weightNumerator: Int, private val weightDenominator: Int) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.label)
        lateinit var label: TextView

        @BindView(R.id.value)
        lateinit var value: TextView

        /**
         * The division is done in float, so 1 and 3 give about 0.333 of the line instead of the
         * integer result 0.
         */
        init {
            ButterKnife.bind(this, containerView)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = weightNumerator.toFloat() / weightDenominator
        }

        override val containerView: View
            get() = itemView
    }

    /**
     * Full-width label and value row.
     */
    class LabeledValueMultiline(itemView: View) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.label)
        lateinit var label: TextView

        @BindView(R.id.value)
        lateinit var value: TextView

        init {
            ButterKnife.bind(this, containerView)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1.0f
        }

        override val containerView: View
            get() = itemView
    }

    /**
     * Width share works as in LabeledValue; hasBottomDrawable only picks the auto-size mode.
     */
    class UnlabeledValue(itemView: View, private val weightNumerator: Int, private val weightDenominator: Int, hasBottomDrawable: Boolean = true) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.value)
        lateinit var value: TextView

        init {
            ButterKnife.bind(this, containerView)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = weightNumerator.toFloat() / weightDenominator

            // 1 is TextViewCompat's uniform auto-size type, and 0 turns auto-sizing off.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(value, if (hasBottomDrawable) 1 else 0)
        }

        override val containerView: View
            get() = itemView
    }

    class EditableText(itemView: View) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.text_layout)
        lateinit var textLayout: FrameLayout

        @BindView(R.id.text)
        lateinit var textView: TextView

        init {
            ButterKnife.bind(this, containerView)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1.0f
        }

        override val containerView: View
            get() = itemView
    }

    /**
     * Binds only the icon and sets no flex basis, so Flexbox defaults size it.
     */
    class IconButton(itemView: View) : DetailsFieldViewHolder(itemView) {
        @BindView(R.id.icon)
        lateinit var icon: AppCompatImageButton

        init {
            ButterKnife.bind(this, containerView)
        }

        override val containerView: View
            get() = itemView
    }

    /**
     * The item view is itself the Button, so ButterKnife binds nothing here; the cast throws
     * ClassCastException for any other view.
     */
    class ButtonViewHolder(override val containerView: View) : DetailsFieldViewHolder(containerView) {
        val button: Button

        init {
            button = (containerView as Button)

            (containerView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1.0f
        }
    }
}
