/*
 * Provides the filled forward-arrow vector icon as an extension on Icons.Filled. It is built on
 * first access, and the same cached ImageVector is returned afterwards. When the file-private
 * cache is empty, the getter builds one black-filled path on a 24 by 24 viewport, stores it and
 * returns it.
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

val Icons.Filled.ArrowForward: ImageVector
    get() {
        if (cachedArrowForward != null) {
            return cachedArrowForward!!
        }
        cachedArrowForward = ImageVector.Builder(
            name = "Filled.ArrowForward",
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
            // Traces a right-pointing arrow. From the head's top at (12, 4) it goes in to (16.17,
            // 11), and the shaft runs left to x 4, down 2 and back right along y 13. The head then
            // goes out to (12, 20) and up to the tip at (20, 12), and the path closes back at (12,
            // 4).
            moveTo(12f, 4f)
            lineToRelative(-1.41f, 1.41f)
            lineTo(16.17f, 11f)
            horizontalLineTo(4f)
            verticalLineToRelative(2f)
            horizontalLineToRelative(12.17f)
            lineToRelative(-5.58f, 5.59f)
            lineTo(12f, 20f)
            lineToRelative(8f, -8f)
            close()
        }.build()
        return cachedArrowForward!!
    }

private var cachedArrowForward: ImageVector? = null
