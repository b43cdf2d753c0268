/*
 * Builds one settings row showing a single styled text taken from a SettingsViewModel through a
 * TextTransform. The init block inflates the row layout and binds its views. The secondary
 * constructor then fills in the text and turns either a <link>…</link> section or the whole row
 * into a link to the view model's redirect URL. It also picks a text appearance and gravity from
 * their names and subscribes to view attribute updates. Every link click goes through openLink.
 */
package app.settings.views

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import app.util.TaggedLogger
import com.garmin.proto.generated.GDIWelnoNixProto.TextOptions.TextGravity
import com.garmin.proto.generated.GDIWelnoNixProto.TextOptions.TextStyle
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout
import app.library.entity.CollectionEntity
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds

/**
 * View wrapper that displays information styled text as defined by the creator of the
 * settings view.
 */
class InformationView(
    ctx: Context,
    attributeSet: AttributeSet? = null,
) : SettingsRowLayout(ctx, attributeSet) {
    private val logger = TaggedLogger("InformationView")

    private val rowContainerView: ConstraintLayout
    private val helpTextView: StyledTextView

    /**
     * Runs before the secondary constructor body, so both views are already bound when that body
     * uses them.
     */
    init {
        inflate(ctx, LayoutIds.information_view, this)
        rowContainerView = findViewById(ViewIds.row_container_view)
        helpTextView = findViewById<StyledTextView>(ViewIds.help_text_view)
    }

    constructor(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        transform: TextTransform,
        viewAttrs: Map<String, Any>,
    ) : this(fragment.requireContext()) {
        val textStyle = transform.getTitleText(settingsViewModel, viewAttrs)
        var localizedText: String = transform.getDisplayText(settingsViewModel, viewAttrs)
        // An empty text hides the row container, but the rest of the setup still runs.
        if (localizedText.isEmpty()) {
            logger.logWarning("Did not find the translation for Row ID: ${viewAttrs[ViewKeys.ROW_ID.key]}")
            rowContainerView.visibility = View.GONE
        }
        helpTextView.text = localizedText

        var textSize = CollectionEntity.body
        // openLink parses this value as the URL to open, and no inline link is built when it is
        // null.
        val pageTitle = settingsViewModel.getRedirectUrl(viewAttrs)
        // With the link style the whole row is clickable, and the inline tag parsing below is
        // skipped.
        if (textStyle == TextStyle.LINK.name) {
            setOnClickListener { openLink(pageTitle) }
        } else if (pageTitle != null){
            val text = helpTextView.text

            // Pattern to find text between <link> and </link>
            val pattern = Regex("<link>(.+)</link>")

            // Find the match
            val matchResult = pattern.find(text)

            if (matchResult != null) {
                val linkText = matchResult.groups[1]?.value
                if (linkText != null) {
                    // Calculate the new range without including the tags
                    val start = matchResult.range.first
                    // Example: for "See <link>help</link>" the match starts at 4 and the group is
                    // "help", so end is 8. After the tagged section is replaced, the span covers
                    // "help" in "See help" (4 to 8, end exclusive).
                    val end = start + linkText.length
                    val strippedLinkTextRange = IntRange(start, end)

                    // Create a new SpannableString object from the TextView's text
                    val newSpannable = SpannableString(text.replaceRange(matchResult.range, linkText))

                    // Apply the ClickableSpan to the range of the text that remains
                    newSpannable.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                openLink(pageTitle)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = false // Disable default underline
                            }
                        },
                        strippedLinkTextRange.first, strippedLinkTextRange.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Update the TextView with the modified SpannableString
                    helpTextView.text = newSpannable
                    // The movement method is needed for the ClickableSpan to receive taps, and a
                    // zero highlight color keeps the tapped span untinted.
                    helpTextView.movementMethod = LinkMovementMethod.getInstance()
                    helpTextView.highlightColor = 0
                }
            }
        }

        // Each branch compares against an enum name, so a null or unknown style keeps the body
        // appearance.
        if (textStyle == TextStyle.TITLE.name) {
            textSize = CollectionEntity.title
        } else if (textStyle == TextStyle.TITLE2.name) {
            textSize = CollectionEntity.title2
        } else if (textStyle == TextStyle.SUBTITLE.name) {
            textSize = CollectionEntity.subtitle
        } else if (textStyle == TextStyle.BODY.name) {
            textSize = CollectionEntity.body
        } else if (textStyle == TextStyle.BULLET.name) {
            textSize = CollectionEntity.bullet
            // The bullet text is rebuilt from a fresh getDisplayText call formatted into the
            // placeholder, replacing whatever was set above, including a link span.
            val bulletText = context.getString(StringResources.bullet_placeholder)
            localizedText = String.format(
                bulletText,
                transform.getDisplayText(settingsViewModel, viewAttrs)
            )
            helpTextView.text = localizedText
        } else if (textStyle == TextStyle.INFO.name) {
            textSize = CollectionEntity.info
        } else if (textStyle == TextStyle.LINK.name) {
            textSize = CollectionEntity.link
        }

        TextViewCompat.setTextAppearance(helpTextView, textSize)

        // Only the CENTER name centers the text; any other value, null included, aligns it to the
        // start.
        val textGravity = when (settingsViewModel.getGravity(viewAttrs)) {
            TextGravity.CENTER.name -> Gravity.CENTER
            else -> Gravity.START
        }
        helpTextView.gravity = textGravity

        // The observer lives as long as the fragment's view and calls updateRowState on each
        // emission, ignoring the emitted value.
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner) { viewState ->
            updateRowState(settingsViewModel, viewAttrs)
        }
    }

    /**
     * A null URL only logs an error. Otherwise the string is parsed as a Uri and sent with
     * ACTION_VIEW.
     */
    private fun openLink(pageTitle: String?) {
        pageTitle?.let { link ->
            logger.logInfo("linkClickListener: Starting new view ")
            context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)))
        } ?: logger.logError("linkClickListener: Null url")
    }
}
