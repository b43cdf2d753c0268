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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextFieldColors
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.annotation.StringRes
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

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

/** An empty-state picture of the given size with a line of text below it, centred. */
@Composable
fun ImageWithText(image: Painter, imageWidth: Dp, imageHeight: Dp, text: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painter = image, contentDescription = null, modifier = Modifier.size(width = imageWidth, height = imageHeight))
        Text(text = text, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 8.dp))
    }
}

/** The content of a button: the icon, then the text, in one row. */
@Composable
private fun IconAndText(buttonText: String, textColor: Color, textSize: TextUnit, fontStyle: FontStyle, iconRes: Painter, iconTint: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(painter = iconRes, contentDescription = null, tint = iconTint, modifier = Modifier.padding(end = 4.dp))
        Text(text = buttonText, color = textColor, fontSize = textSize, fontStyle = fontStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A filled button with a leading icon and one line of text. */
@Composable
fun ButtonWithIconAndText(
    buttonText: String,
    textColor: Color,
    textSize: TextUnit,
    fontStyle: FontStyle,
    iconRes: Painter,
    iconTint: Color,
    colors: ButtonColors,
    shape: Shape,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Button(onClick = onClick, modifier = modifier, colors = colors, shape = shape) {
        IconAndText(buttonText, textColor, textSize, fontStyle, iconRes, iconTint)
    }
}

/** The outlined counterpart of [ButtonWithIconAndText], drawn with [borderStroke]. */
@Composable
fun OutlinedButtonWithIconAndText(
    buttonText: String,
    textColor: Color,
    textSize: TextUnit,
    fontStyle: FontStyle,
    iconRes: Painter,
    iconTint: Color,
    colors: ButtonColors,
    shape: Shape,
    borderStroke: BorderStroke,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    OutlinedButton(onClick = onClick, modifier = modifier, colors = colors, shape = shape, border = borderStroke) {
        IconAndText(buttonText, textColor, textSize, fontStyle, iconRes, iconTint)
    }
}

/**
 * A one-field text input drawn without the material frame (the caller's modifier gives its background and
 * size). While empty it shows [placeholder] in the placeholder colour, at the text's size, aligned by
 * [placeHolderTextAlign].
 */
@Composable
fun CustomTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    textStyle: TextStyle,
    colors: TextFieldColors,
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    cursorBrush: Brush = SolidColor(Color.Black),
    placeholder: String = "",
    placeHolderTextAlign: TextAlign = TextAlign.Start
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart, modifier = Modifier.padding(horizontal = 8.dp)) {
                if (value.text.isEmpty()) {
                    Text(
                        text = placeholder,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = textStyle.fontSize,
                        color = colors.placeholderColor(enabled = true).value,
                        textAlign = placeHolderTextAlign
                    )
                }
                innerTextField()
            }
        }
    )
}

/** The string resource [res] formatted with [argText]. */
@Composable
fun textResource(@StringRes res: Int, argText: Array<out String>): CharSequence =
    LocalContext.current.resources.getString(res, *argText)

/** Shows [text] in a plain TextView, so any spans it carries are drawn as they are. */
@Composable
fun StyledText(text: CharSequence, modifier: Modifier = Modifier) {
    AndroidView(factory = StyledTextFactory, modifier = modifier, update = { it.text = text })
}
