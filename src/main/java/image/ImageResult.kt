package image

/**
 * Coil's image request results under their shortened names.
 */
typealias ImageResult = coil.request.ImageResult
typealias ImageResultSuccess = coil.request.SuccessResult
typealias ImageResultPlaceholder = coil.request.ErrorResult
