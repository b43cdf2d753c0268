package ui.compose.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import theme.ThemeColors

/** A section title: one bold line, cut with an ellipsis when too long. */
@Composable
fun TitleText(text: String, modifier: Modifier = Modifier, textColor: Color = Color.Unspecified) {
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        style = MaterialTheme.typography.subtitle1,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * A text button with an optional leading icon. [accessibilityText], when given, is read instead
 * of the visible text.
 */
@Composable
fun TextButtonWithIcon(
    text: String,
    icon: Painter?,
    modifier: Modifier = Modifier,
    accessibilityText: String? = null,
    iconTint: Color = Color.Unspecified,
    textColor: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        enabled = enabled,
        modifier = if (accessibilityText != null) {
            modifier.semantics { contentDescription = accessibilityText }
        } else {
            modifier
        }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(
                    painter = icon,
                    contentDescription = null,
                    tint = if (iconTint.isSpecified) iconTint else LocalContentColor.current,
                    modifier = Modifier.padding(end = 4.dp)
                )
            }
            Text(text = text, color = textColor, fontSize = fontSize, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A horizontal divider between list rows, starting [indent] from the start edge. */
@Composable
fun ListItemDivider(modifier: Modifier = Modifier, indent: Dp = 0.dp, dividerColor: Color = ThemeColors.dividerColor()) {
    Divider(modifier = modifier.fillMaxWidth(), color = dividerColor, startIndent = indent)
}

/** A vertical divider; [modifier] gives its height and width. */
@Composable
fun VerticalDivider(modifier: Modifier = Modifier, color: Color = ThemeColors.dividerColor()) {
    Box(modifier = modifier.background(color))
}

/** The drag handle at the top of a bottom sheet; it fades with [slideAlpha] as the sheet moves. */
@Composable
fun BottomSheetHandle(modifier: Modifier = Modifier, slideAlpha: Float = 1f) {
    Box(
        modifier = modifier
            .padding(top = 8.dp)
            .alpha(slideAlpha)
            .size(width = 32.dp, height = 4.dp)
            .background(ThemeColors.dividerColor(), RoundedCornerShape(2.dp))
    )
}

/** An item count shown beside a list header. */
@Composable
fun CountText(text: String, style: TextStyle, modifier: Modifier = Modifier) {
    Text(text = text, style = style, modifier = modifier, maxLines = 1)
}
