package images

/**
 * The image library's load callback (success, or failure with its exception), under the name its callers use.
 */
typealias ImageLoadListener = com.squareup.picasso.Callback
