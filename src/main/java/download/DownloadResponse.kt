package download

/**
 * httpCode stays null unless a server response code is supplied.
 */
data class DownloadResponse(
    val fileDir: String, // The directory of this file.
    val fileName: String, // The name of this file.
    val fileSize: Long, // The size of this file.
    val httpCode: Int? = null // The code returned by the server response.
)
