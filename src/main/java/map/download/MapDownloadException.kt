/*
 * Error type for map downloads; the private constructor forces callers through create, which
 * formats one message.
 */
package map.download

class MapDownloadException private constructor(errorMessage: String) : Throwable(errorMessage) {
    companion object {
        fun create(packageUrl: String, errorName: String, errorMessage: String): MapDownloadException {
            return MapDownloadException("PackageUrl: $packageUrl | errorName: $errorName | errorMessage: $errorMessage")
        }
    }
}
