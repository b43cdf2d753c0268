package app.filetransfer

/**
 * Result of calling [FileTransferClient.listFiles]
 *
 * @property files  the list of files returned by the device
 * @property token  the token returned by the device along with the file list
 */
data class ListFilesResult(val files: List<FileInfo>, val token: Int)
