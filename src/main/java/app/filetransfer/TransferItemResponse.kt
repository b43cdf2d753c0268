package app.filetransfer

/**
 * Response to a client file transfer request.
 */
internal data class TransferItemResponse(
    val transferHandle: Int,
    val transport: Int,
    val offset: Long?,
    val windowBits: Int?
)
