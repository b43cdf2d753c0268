package app.details

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.emoji.widget.EmojiAppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.button.MaterialButton

import bindingbase.RootBinding

import androidx.core.widget.TextViewCompat

import app.binding.DetailsFieldActionButtonsBinding
import app.binding.DetailsFieldBinding
import app.binding.DetailsFieldButtonBinding
import app.binding.DetailsFieldEditTextBinding
import app.binding.DetailsFieldEndCapBinding
import app.binding.DetailsFieldLabeledButtonBinding
import app.binding.DetailsFieldUnlabeledValueBinding
import app.binding.DetailsButtonLineBinding
import app.binding.DetailsLabeledValueBinding
import app.binding.DetailsNameAndIconBinding
import app.binding.DeviceNameWithIconBinding
import app.binding.ListItemSeparatorBinding

/**
 * Sealed, so a `when` over the holder type can be exhaustive across the subclasses listed here.
 * Each subclass overrides binding with its own binding type, and that binding's root is the view
 * handed to RecyclerView.ViewHolder.
 */
sealed class DetailsViewHolder(binding: RootBinding) : RecyclerView.ViewHolder(binding.root), BindingHolder {

    class ButtonViewHolder(override val binding: DetailsFieldButtonBinding) : DetailsViewHolder(binding) {
        /**
         * The safe cast yields null when layoutParams is null or is not Flexbox params; then
         * nothing is set and the holder is still usable.
         */
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val button: Button = binding.button
    }

    class LabelValueViewHolder(override val binding: DetailsFieldLabeledButtonBinding) : DetailsViewHolder(binding) {
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val label: TextView = binding.label
        val value: TextView = binding.value
    }

    class SpannedLabelValueViewHolder(override val binding: DetailsFieldBinding, private val span: Int, private val parentColumns: Int) : DetailsViewHolder(binding) {
        /**
         * For example, span 1 of 3 columns passes 1/3f - 0.001 ≈ 0.3323, and span 3 of 3 passes
         * 0.999. The 0.001 keeps the values of a full row summing just under 1 despite float
         * rounding. parentColumns must be non-zero, since dividing by 0f gives Infinity, or NaN
         * when span is also 0.
         */
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = span / parentColumns.toFloat() - 0.001f
        }
        val label: TextView = binding.label
        val value: TextView = binding.value
    }

    class SecondaryLabelValueViewHolder(override val binding: DetailsLabeledValueBinding) : DetailsViewHolder(binding) {
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val label: TextView = binding.label
        val value: TextView = binding.value
    }

    class SpannedTextViewHolder(override val binding: DetailsFieldUnlabeledValueBinding, private val span: Int, private val parentColumns: Int, autoSize: Boolean = true) : DetailsViewHolder(binding) {
        /**
         * This is declared above init because Kotlin runs initializers in order. Moved below,
         * value would still be null when init reads it.
         */
        val value: TextView = binding.value
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = span / parentColumns.toFloat() - 0.001f
            TextViewCompat.setAutoSizeTextTypeWithDefaults(value, if (autoSize) 1 else 0)
        }
    }

    class TextViewHolder(override val binding: DetailsFieldEditTextBinding) : DetailsViewHolder(binding) {
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val text: TextView = binding.text
    }

    class EndCapViewHolder(override val binding: DetailsFieldEndCapBinding) : DetailsViewHolder(binding) {
        /**
         * Flexbox wrapBefore starts a new line at this item, so it never shares a row with the
         * items before it.
         */
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.wrapBefore = true
        }
        private val endCap: Space = binding.endCap
    }

    class SymbolCardViewHolder(override val binding: DetailsNameAndIconBinding) : DetailsViewHolder(binding) {
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val symbolCard: CardView = binding.symbolCard
        val symbolButton: ImageButton = binding.symbolButton
        val name: EmojiAppCompatTextView = binding.name
        val distanceAndLocationText: TextView = binding.distanceAndLocationText
    }

    class PrimaryButtonsViewHolder(override val binding: DetailsFieldActionButtonsBinding) : DetailsViewHolder(binding) {
        val primaryButton: MaterialButton = binding.primaryButton
        val secondaryButton: MaterialButton = binding.secondaryButton
    }

    class SpannedButtonDividerViewHolder(override val binding: DetailsButtonLineBinding, private val span: Int, private val parentColumns: Int) : DetailsViewHolder(binding) {
        /**
         * Uses the same span arithmetic and zero-column rule as SpannedLabelValueViewHolder.
         */
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = span / parentColumns.toFloat() - 0.001f
        }
        val button: MaterialButton = binding.button
        val divider: View = binding.divider
    }

    class SingleButtonViewHolder(override val binding: DetailsButtonLineBinding) : DetailsViewHolder(binding) {
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val button: MaterialButton = binding.button
    }

    class DeviceViewHolder(override val binding: DeviceNameWithIconBinding) : DetailsViewHolder(binding) {
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
        val deviceName: TextView = binding.deviceName
        val deviceImage: ImageView = binding.deviceImage
    }

    class EmptyViewHolder(override val binding: ListItemSeparatorBinding) : DetailsViewHolder(binding)
}
