package bitmaptransform

import android.graphics.Bitmap
import r6.g_2

public interface BitmapTransformation {
    /**
     * Returns a unique key based on the settings of the transformation.
     */
    val cacheKey: String
    
    /**
     * Transforms the image represented by the given source bitmap to another image bitmap.
     */
    suspend fun transform(input: Bitmap, size: g_2): Bitmap
}
