/*
 * Options for reading files, with compression on by default.
 */
package app.fileio

data class FileReadOptions(
	val useCompression: Boolean = true
)
