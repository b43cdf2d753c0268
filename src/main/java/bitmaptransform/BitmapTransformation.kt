package bitmaptransform

import android.graphics.Bitmap
import coil.size.Size

public interface BitmapTransformation {
    /**
     * Returns a unique key based on the settings of the transformation.
     */
    val cacheKey: String
    
    /**
     * Transforms the image represented by the given source bitmap to another image bitmap.
     */
    suspend fun transform(input: Bitmap, size: Size): Bitmap
}
