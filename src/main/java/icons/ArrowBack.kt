/*
 * Provides the filled back-arrow vector icon as an extension on Icons.Filled. It is built on first
 * access, and the same cached ImageVector is returned afterwards. When the file-private cache is
 * empty, the getter builds one black-filled path on a 24 by 24 viewport, stores it and returns it.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

val Icons.Filled.ArrowBack: ImageVector
    get() {
        if (cachedArrowBack != null) {
            return cachedArrowBack!!
        }
        cachedArrowBack = ImageVector.Builder(
            name = "Filled.ArrowBack",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).path(
            name = "",
            fill = SolidColor(Color.Black),
            fillAlpha = 1f,
            stroke = null,
            strokeAlpha = 1f,
            strokeLineWidth = 1f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1f,
            pathFillType = DefaultFillType
        ) {
            // Traces a left-pointing arrow. The shaft's top edge runs from x 20 to 7.83 at y 11,
            // and the head goes up to (12, 4), down to the tip at (4, 12) and out to (12, 20). The
            // shaft's bottom edge then returns along y 13 to x 20 and closes.
            moveTo(20f, 11f)
            horizontalLineTo(7.83f)
            lineToRelative(5.59f, -5.59f)
            lineTo(12f, 4f)
            lineToRelative(-8f, 8f)
            lineToRelative(8f, 8f)
            lineToRelative(1.41f, -1.41f)
            lineTo(7.83f, 13f)
            horizontalLineTo(20f)
            verticalLineToRelative(-2f)
            close()
        }.build()
        return cachedArrowBack!!
    }

private var cachedArrowBack: ImageVector? = null
