/*
 * Builds protobuf file-access requests for reading, writing, listing, deleting, cancelling,
 * changing priority and changing flags, sends each inside a Service message through the messenger,
 * and turns the device's reply into a return value or an exception. Most calls go through
 * sendRequest, which turns any send failure or missing service into a FileTransferException.
 * Listing talks to the messenger directly so its errors can carry the items already collected.
 * Reads and writes check for a data-type-specific error first, then map other result codes through
 * throwIfFailed, then check the negotiated compression window. The typed and software-update
 * writes only build a DataType and then call sendWriteRequest.
 */
package com.garmin.device.filetransfer

import app.filetransfer.FileFilter
import app.filetransfer.FileInfo
import app.filetransfer.ListFilesResult
import app.filetransfer.TransferItemResponse
import app.filetransfer.toDataTypeBuilder
import app.filetransfer.toFileInfo
import app.filetransfer.toUuidBuilder
import app.protocol.ProtobufExchange
import com.garmin.proto.generated.GDIFileAccess
import com.garmin.proto.generated.GDIFileAccess.CancelTransferRequest
import com.garmin.proto.generated.GDIFileAccess.CancelTransferResponse
import com.garmin.proto.generated.GDIFileAccess.DataType
import com.garmin.proto.generated.GDIFileAccess.DeleteItemRequest
import com.garmin.proto.generated.GDIFileAccess.DeleteItemResponse
import com.garmin.proto.generated.GDIFileAccess.ItemAccessResult
import com.garmin.proto.generated.GDIFileAccess.ItemListRequest
import com.garmin.proto.generated.GDIFileAccess.ItemListResponse
import com.garmin.proto.generated.GDIFileAccess.ItemReference
import com.garmin.proto.generated.GDIFileAccess.ModifyFlagsRequest
import com.garmin.proto.generated.GDIFileAccess.ModifyFlagsResponse
import com.garmin.proto.generated.GDIFileAccess.PriorityUpdateRequest
import com.garmin.proto.generated.GDIFileAccess.PriorityUpdateResponse
import com.garmin.proto.generated.GDIFileAccess.PullItemDataRequest
import com.garmin.proto.generated.GDIFileAccess.PushItemDataRequest
import com.garmin.proto.generated.GDIFileAccess.Service
import com.garmin.proto.generated.GDIFileAccess.TransportProtocol
import fileaccess.proto.FileAccessProtoHelper
import org.slf4j.Logger
import java.util.UUID

/**
 * Holds only the messenger and the logger and keeps no state between calls, so each public method
 * is one independent request/response exchange, apart from the paging loop inside sendListFiles.
 */
internal class FileTransferProtoRequests(val messenger: ProtobufExchange, private val logger: Logger) {

    /**
     * Returns normally only for SUCCESS; every other value, including any the when does not name,
     * throws an ItemAccessException that carries the raw result. errorCode is the device detail
     * text collected by the caller and is added to the end of the message.
     */
    @Throws(ItemAccessException::class)
    private fun throwIfFailed(result: GDIFileAccess.ItemAccessResult, action: String, errorCode: String) {
        when (result) {
            GDIFileAccess.ItemAccessResult.SUCCESS -> return
            GDIFileAccess.ItemAccessResult.NO_AVAILABLE_RESOURCES ->
                throw ItemAccessException(result, "$action failed: Insufficient resources on device $errorCode")
            GDIFileAccess.ItemAccessResult.AMBIGUOUS_DATA_TYPE ->
                throw ItemAccessException(
                    result,
                    "$action failed: Ambiguous data type. Likely missing dataType gdxml_file_identifier $errorCode"
                )
            GDIFileAccess.ItemAccessResult.CONFLICTING_PUSH_REQUEST ->
                throw ItemAccessException(
                    result,
                    "$action failed: Another app running push with different priority $errorCode"
                )
            GDIFileAccess.ItemAccessResult.DATA_TYPE_ERROR ->
                throw ItemAccessException(
                    result,
                    "$action failed: Data type error without data type error details $errorCode"
                )
            GDIFileAccess.ItemAccessResult.INTERNAL_ERROR ->
                throw ItemAccessException(result, "$action failed: Device internal error $errorCode")
            GDIFileAccess.ItemAccessResult.INVALID_OFFSET ->
                throw ItemAccessException(result, "$action failed: Provided offset is invalid $errorCode")
            GDIFileAccess.ItemAccessResult.INVALID_PARAMS ->
                throw ItemAccessException(result, "$action failed: Device failed to process params $errorCode")
            GDIFileAccess.ItemAccessResult.ITEM_TYPE_NOT_SUPPORTED ->
                throw ItemAccessException(result, "$action failed: Data type is not supported $errorCode")
            GDIFileAccess.ItemAccessResult.NO_SPACE ->
                throw ItemAccessException(result, "$action failed: Not enough space on device $errorCode")
            GDIFileAccess.ItemAccessResult.NO_SUPPORTED_TRANSPORT ->
                throw ItemAccessException(result, "$action failed: No supported transports in common $errorCode")
            GDIFileAccess.ItemAccessResult.UNKNOWN_ITEM ->
                throw ItemAccessException(result, "$action failed: Provided id doesn't exist $errorCode")
            else ->
                throw ItemAccessException(result, "$action failed: Unknown device internal error $errorCode")
        }
    }

    /**
     * Sends one pull request and returns the device's transfer handle, its transport number and an
     * optional compression window. The offset is always null for reads, unlike writes. Failures
     * come out as FileTransferException, DataTypeSpecificException, ItemAccessException or
     * TransferStatusException.
     */
    suspend fun sendReadRequest(
        fileId: UUID,
        priority: Int,
        expectedSize: Long?,
        offset: Long,
        transports: Collection<Int>,
        preferCompression: Boolean
    ): TransferItemResponse {
        val itemRefBuilder = ItemReference.newBuilder().setUid(fileId.toUuidBuilder())

        // Only the sentinel id gets a data type and a data size. For any other id the item
        // reference holds just the uid, and expectedSize is ignored.
        if (fileId == FileTransferManager.sentinelId) {
            itemRefBuilder.dataType = DataType.newBuilder()
                .setFormat(DataType.Format.SPECIAL_CASE)
                .setSpecialCase(DataType.SpecialCase.COUNTER_BYTE_TEST)
                .build()
            // A null size is only logged as an error; the request is still sent without a data
            // size.
            if (expectedSize != null) {
                val longValue = expectedSize
                if (longValue != -123L) {
                    itemRefBuilder.setDataSize(longValue)
                } else {
                    logger.warn("Skipped setting the dataSize for COUNTER_BYTE_TEST special case.")
                }
            } else {
                logger.error("File size for read request not set.")
            }
        }

        // The requested offset is passed through as given. Asking for window 15 falls inside the
        // 9..15 range that isValidWindowBits accepts later.
        val pullItemRequest = PullItemDataRequest.newBuilder()
            .setPriority(priority)
            .setItem(itemRefBuilder)
            .addAllSupportedTransports(transports.toTransportProtocols())
            .setOffset(offset).let {
                // if compression requested, use maximum window
                if (preferCompression) it.setRequestedCompressionWindow(15)
                else it
            }

        val serviceBuilder = Service.newBuilder().setPullItemRequest(pullItemRequest)
        val response = sendRequest(serviceBuilder, "Read")

        // The checks run in order: the outer wrapper, then the result. A missing result is
        // reported as a FileTransferException before any result code is read.
        if (!response.hasPullItemResponse()) {
            throw FileTransferException("Read failed: Response is missing pull item response")
        }
        val pullItemResponse = response.pullItemResponse
        if (!pullItemResponse.hasResult()) {
            throw FileTransferException("Read failed: Pull item response is missing result")
        }

        // errorString gathers the same fields as the log line so they also reach the exception
        // message. For example, a path of "a" and a code of 5 give "path a, code 5, ", with the
        // trailing separator kept.
        val errorString = StringBuilder()
        if (pullItemResponse.hasFilePath() || pullItemResponse.hasErrorCode() || pullItemResponse.hasErrorSource()) {
            val errorLogBuilder = StringBuilder("Device read error details: ")
            if (pullItemResponse.hasFilePath()) {
                val fileKey = "path ${pullItemResponse.filePath}, "
                errorLogBuilder.append(fileKey)
                errorString.append(fileKey)
            }
            if (pullItemResponse.hasErrorCode()) {
                val errCodeKey = "code ${pullItemResponse.errorCode}, "
                errorLogBuilder.append(errCodeKey)
                errorString.append(errCodeKey)
            }
            if (pullItemResponse.hasErrorSource()) {
                val errSrcKey = "source ${pullItemResponse.errorSource}, "
                errorLogBuilder.append(errSrcKey)
                errorString.append(errSrcKey)
            }
            logger.error(errorLogBuilder.toString())
        }

        // A data-type-specific exception is thrown only when both the source and the code are
        // present. A DATA_TYPE_ERROR without them falls through to the generic message in
        // throwIfFailed.
        if (pullItemResponse.result == ItemAccessResult.DATA_TYPE_ERROR &&
            pullItemResponse.hasDataSpecificErrorSource() && pullItemResponse.hasDataSpecificErrorCode()
        ) {
            throw DataTypeSpecificException(
                pullItemResponse.dataSpecificErrorSource,
                pullItemResponse.dataSpecificErrorCode,
                "Read failed: "
            )
        }
        // Past this line the result is SUCCESS, so any problem after it is about missing or
        // invalid transfer fields.
        throwIfFailed(pullItemResponse.result, "Read", errorString.toString())

        // If both fields are missing, the message names only the transport.
        if (!pullItemResponse.hasTransport() || !pullItemResponse.hasTransferHandle()) {
            val str = if (!pullItemResponse.hasTransport()) "transport" else "handle"
            throw FileTransferException("Read failed: Pull item response missing $str")
        }

        // A window reported by the device is accepted only if it is in 9..15 and compression was
        // requested. Even a valid window makes the call throw when preferCompression is false. No
        // window gives null windowBits.
        val windowBits = pullItemResponse.let {
            if (it.hasCompressionWindow()) {
                if (!it.compressionWindow.isValidWindowBits() || !preferCompression) {
                    throw TransferStatusException.create(
                        "Device has invalid pull compression window ${it.compressionWindow}"
                    )
                }
                logger.info("Device pull compression window: ${it.compressionWindow}")
                it.compressionWindow
            } else {
                null
            }
        }

        return TransferItemResponse(
            transferHandle = pullItemResponse.transferHandle,
            transport = pullItemResponse.transport.number,
            offset = null,
            windowBits = windowBits
        )
    }

    /**
     * The caller supplies the data type. The data size is always set here, and the device must
     * answer with a transfer handle, a transport and an offset.
     */
    suspend fun sendWriteRequest(
        uuid: UUID,
        dataType: DataType.Builder,
        priority: Int,
        dataSize: Long,
        transports: Collection<Int>,
        preferCompression: Boolean
    ): TransferItemResponse {
        val itemReferenceBuilder = ItemReference.newBuilder()
            .setDataType(dataType)
            .setDataSize(dataSize)
            .setUid(uuid.toUuidBuilder())

        // Unlike a pull, no offset is sent. The offset used by the transfer is the one the device
        // returns.
        val pushItemRequest = PushItemDataRequest.newBuilder()
            .setItem(itemReferenceBuilder)
            .setPriority(priority)
            .addAllSupportedTransports(transports.toTransportProtocols())
            .let {
                // if compression requested, use maximum window
                if (preferCompression) it.setRequestedCompressionWindow(15)
                else it
            }

        val serviceBuilder = Service.newBuilder().setPushItemRequest(pushItemRequest)
        val response = sendRequest(serviceBuilder, "Write")

        if (!response.hasPushItemResponse()) {
            throw FileTransferException("Write failed: Response is missing push item response")
        }
        val pushItemResponse = response.pushItemResponse
        if (!pushItemResponse.hasResult()) {
            throw FileTransferException("Write failed: Push item response is missing result")
        }

        // Collects path, code and source the same way as the read path. Each present field adds a
        // "key value, " fragment to both the log line and the exception detail.
        val errorString = StringBuilder()
        if (pushItemResponse.hasFilePath() || pushItemResponse.hasErrorCode() || pushItemResponse.hasErrorSource()) {
            val errorLogBuilder = StringBuilder("Device write error details: ")
            if (pushItemResponse.hasFilePath()) {
                val fileKey = "path ${pushItemResponse.filePath}, "
                errorLogBuilder.append(fileKey)
                errorString.append(fileKey)
            }
            if (pushItemResponse.hasErrorCode()) {
                val errCodeKey = "code ${pushItemResponse.errorCode}, "
                errorLogBuilder.append(errCodeKey)
                errorString.append(errCodeKey)
            }
            if (pushItemResponse.hasErrorSource()) {
                val errSrcKey = "source ${pushItemResponse.errorSource}, "
                errorLogBuilder.append(errSrcKey)
                errorString.append(errSrcKey)
            }
            logger.error(errorLogBuilder.toString())
        }

        // As with reads, the specific exception needs both the source and the code. Otherwise
        // DATA_TYPE_ERROR is reported by throwIfFailed.
        if (pushItemResponse.result == ItemAccessResult.DATA_TYPE_ERROR &&
            pushItemResponse.hasDataSpecificErrorSource() && pushItemResponse.hasDataSpecificErrorCode()
        ) {
            throw DataTypeSpecificException(
                pushItemResponse.dataSpecificErrorSource,
                pushItemResponse.dataSpecificErrorCode,
                "Write failed: "
            )
        }
        throwIfFailed(pushItemResponse.result, "Write", errorString.toString())

        // All three fields are required together, and a single message covers any of them being
        // absent.
        if (!pushItemResponse.hasTransport() ||
            !pushItemResponse.hasTransferHandle() ||
            !pushItemResponse.hasOffset()
        ) {
            throw FileTransferException("Write failed: Push item response has missing fields")
        }

        // A compression window is only accepted when compression was requested
        val windowBits = pushItemResponse.let {
            if (it.hasCompressionWindow()) {
                if (!it.compressionWindow.isValidWindowBits() || !preferCompression) {
                    throw TransferStatusException.create(
                        "Device has invalid push compression window ${it.compressionWindow}"
                    )
                }
                logger.info("Device push compression window: ${it.compressionWindow}")
                it.compressionWindow
            } else {
                null
            }
        }

        // The returned offset is the value the device reported in the push response.
        return TransferItemResponse(
            transferHandle = pushItemResponse.transferHandle,
            transport = pushItemResponse.transport.number,
            offset = pushItemResponse.offset,
            windowBits = windowBits
        )
    }

    /**
     * Maps a type name to a DataType and then calls sendWriteRequest. "CounterByteTest" becomes
     * the special case, and "GDXml" throws before anything is sent. Any name starting with
     * "AD_HOC_" becomes DATA_XFER, and the text after the prefix is not put in the request. Every
     * other string is sent as the gdxml string itself.
     */
    suspend fun sendTypedWriteRequest(
        uuid: UUID,
        dataType: String,
        priority: Int,
        dataSize: Long,
        transports: Collection<Int>,
        preferCompression: Boolean
    ): TransferItemResponse {
        val dataTypeBuilder = when {
            dataType == "CounterByteTest" -> DataType.newBuilder()
                .setFormat(DataType.Format.SPECIAL_CASE)
                .setSpecialCase(DataType.SpecialCase.COUNTER_BYTE_TEST)
            dataType == "GDXml" -> {
                throw FileTransferException("Write Garmin Device XML not supported")
            }
            dataType.startsWith("AD_HOC_") -> DataType.newBuilder()
                .setFormat(DataType.Format.DATA_XFER)
            else -> DataType.newBuilder()
                .setFormat(DataType.Format.GDXML_DATA_TYPE)
                .setGdxmlString(dataType)
        }
        return sendWriteRequest(uuid, dataTypeBuilder, priority, dataSize, transports, preferCompression)
    }

    /**
     * Builds a SOFTWARE_UPDATE data type that carries the given path and then runs the normal
     * write flow, so the result handling is the same as for any other write.
     */
    suspend fun sendSoftwareUpdateWriteRequest(
        uuid: UUID,
        path: String,
        priority: Int,
        dataSize: Long,
        transports: Collection<Int>,
        preferCompression: Boolean
    ): TransferItemResponse {
        val dataTypeBuilder = DataType.newBuilder()
            .setSoftwareUpdatePath(path)
            .setFormat(DataType.Format.SOFTWARE_UPDATE)
        return sendWriteRequest(uuid, dataTypeBuilder, priority, dataSize, transports, preferCompression)
    }

    /**
     * Pages through the device's item list until a response comes back without a session id, then
     * returns every converted item sorted by creationId together with the last page's next
     * transaction id.
     */
    @Throws(ItemListingException::class)
    suspend fun sendListFiles(filter: FileFilter?): ListFilesResult {
        val itemList = mutableListOf<FileInfo>()
        val dataTypeGdxml = mutableMapOf<Int, String>()
        // sessionId is null on the first pass, so the filter is applied then. Every later pass
        // sends only the session id returned by the previous page.
        var sessionId: Int? = null
        var nextTransactionId: Int? = null
        do {
            val listRequest = ItemListRequest.newBuilder()
            // Inside the lambda the assignment leaves let with a non-null Unit, so the elvis
            // branch, and with it the filter, runs only when sessionId is null.
            sessionId?.let {
                listRequest.sessionId = it
            } ?: filter?.let {
                // transactionId is converted with toInt before it is put into the request.
                it.transactionId?.let { transactionId ->
                    listRequest.transactionId = transactionId.toInt()
                }
                it.excludedFlags.forEach { flag ->
                    listRequest.addExcludeAllFlags(flag.toUuidBuilder())
                }
                it.requestedFlags.forEach { flag ->
                    listRequest.addGetFlags(flag.toUuidBuilder())
                }
                it.dataTypes?.forEach { dataType ->
                    listRequest.addIncludedDataTypes(dataType.toDataTypeBuilder())
                }
            }

            val request = Service.newBuilder().setItemListRequest(listRequest)
            val smart = FileAccessProtoHelper.buildSmartFromBuilder(request)

            // Each ItemListingException carries itemList, so items from earlier pages reach the
            // caller even when a later page fails.
            val response = try {
                messenger.sendRequest(smart)
            } catch (e: Exception) {
                throw ItemListingException(itemList, "Failed to send item list request", e)
            }
            val listResponse = FileAccessProtoHelper.getFileAccessService(response)
                ?: throw ItemListingException(itemList, "Item list response missing file access service")

            if (!listResponse.hasItemListResponse()) {
                throw ItemListingException(itemList, "Missing item list response")
            }

            val itemListResponse = listResponse.itemListResponse
            if (!itemListResponse.hasStatus()) {
                throw ItemListingException(itemList, "Missing item list status")
            }
            val status = itemListResponse.status
            // Any status other than SUCCESS stops the loop. The error code goes only into the
            // message, the status goes into the exception, and a malformed data type is only
            // logged.
            if (status != ItemListResponse.Status.SUCCESS) {
                val errorCode = if (itemListResponse.hasErrorCode()) {
                    itemListResponse.errorCode
                } else {
                    null
                }
                if (itemListResponse.hasMalformedDataType()) {
                    logger.error("Invalid dataType in itemList filter: ${itemListResponse.malformedDataType}")
                }
                throw ItemListingException(
                    itemList,
                    "Item list request failed: status=$status, errorCode=$errorCode",
                    status = status
                )
            }

            // Items for which toFileInfo returns null are dropped. dataTypeGdxml is one map shared
            // across all pages and is handed to every conversion together with the filter's
            // requested flags.
            itemListResponse.itemsList.mapNotNullTo(itemList) {
                it.toFileInfo(dataTypeGdxml, filter?.requestedFlags)
            }

            sessionId = if (itemListResponse.hasSessionId()) {
                itemListResponse.sessionId
            } else {
                null
            }
            // This value is overwritten on every page, so only the final page's next transaction
            // id is kept.
            nextTransactionId = if (itemListResponse.hasNextTransactionId()) {
                itemListResponse.nextTransactionId
            } else {
                null
            }
        } while (sessionId != null)

        // Even when every page succeeded, a final page without a next transaction id throws, with
        // all the collected items attached.
        val nextTransactionIdNotNull = nextTransactionId
            ?: throw ItemListingException(itemList, "Transaction ID missing from item list response")

        // Sort return list by creation ID
        return ListFilesResult(itemList.sortedBy { it.creationId }, nextTransactionIdNotNull)
    }

    /**
     * Always deletes in the PUSH direction. This is the only caller of sendDeleteRequest.
     */
    suspend fun sendPushDeleteRequest(uuid: UUID) {
        sendDeleteRequest(uuid, GDIFileAccess.TransferDirection.PUSH)
    }

    /**
     * ITEM_DOES_NOT_EXIST counts as success here: it is logged and the method returns. Every other
     * non-success result, and a null result, throws FileTransferException.
     */
    @Throws(FileTransferException::class)
    private suspend fun sendDeleteRequest(uuid: UUID, direction: GDIFileAccess.TransferDirection) {
        logger.debug("Deleting item $uuid")
        val deleteItemRequest = DeleteItemRequest.newBuilder()
            .setUid(uuid.toUuidBuilder())
            .setDirection(direction)
        val serviceBuilder = Service.newBuilder()
            .setDeleteItemRequest(deleteItemRequest)

        val response = sendRequest(serviceBuilder, "Delete item")

        if (!response.hasDeleteItemResponse()) {
            throw FileTransferException("Delete item failed: response is missing delete item response")
        }

        val deleteItemResponse = response.deleteItemResponse
        if (!deleteItemResponse.hasResult()) {
            throw FileTransferException("Delete item failed: Missing result")
        }

        when (deleteItemResponse.result) {
            DeleteItemResponse.Result.SUCCESS ->
                logger.debug("Delete succeeded for item $uuid")
            DeleteItemResponse.Result.ITEM_DOES_NOT_EXIST ->
                logger.info("Delete request did not complete: item $uuid does not exist")
            DeleteItemResponse.Result.ITEM_CANNOT_BE_DELETED -> {
                logger.error("Delete failed: Item $uuid cannot be deleted")
                throw FileTransferException("Delete failed: Item cannot be deleted")
            }
            DeleteItemResponse.Result.TRANSFER_IN_PROGRESS -> {
                logger.error("Delete failed: Item $uuid is transferring in another app")
                throw FileTransferException("Delete failed: Item is transferring in another app")
            }
            // The device's source and code are only logged. The thrown exception carries just
            // "Delete failed".
            DeleteItemResponse.Result.DELETE_FAILED -> {
                val code = if (deleteItemResponse.hasErrorCode()) {
                    deleteItemResponse.errorCode
                } else {
                    null
                }
                val source = if (deleteItemResponse.hasErrorSource()) {
                    deleteItemResponse.errorSource
                } else {
                    null
                }
                logger.error("Delete failed for item at source=$source, code=$code")
                throw FileTransferException("Delete failed")
            }
            DeleteItemResponse.Result.INVALID_PARAMS,
            DeleteItemResponse.Result.OPERATION_NOT_SUPPORTED -> {
                logger.error("Delete failed: ${deleteItemResponse.result.name}")
                throw FileTransferException("Delete failed: ${deleteItemResponse.result.name}")
            }
            // The null branch covers a null value from the result getter, which the when
            // expression must handle to be exhaustive.
            null -> {
                logger.error("Delete failed: Null result")
                throw FileTransferException("Delete item failed: Null result")
            }
        }
    }

    /**
     * Only transferHandle goes into the request; uuid is used only in log lines. UNKNOWN_TRANSFER
     * is logged and returns normally, like SUCCESS.
     */
    @Throws(FileTransferException::class)
    suspend fun sendCancelRequest(uuid: UUID, transferHandle: Int) {
        logger.debug("Cancelling item $uuid - $transferHandle")
        val cancelTransferRequest = CancelTransferRequest.newBuilder()
            .setTransferHandle(transferHandle)
        val serviceBuilder = Service.newBuilder()
            .setCancelTransferRequest(cancelTransferRequest)

        val response = sendRequest(serviceBuilder, "Cancel item")

        if (!response.hasCancelTransferResponse()) {
            throw FileTransferException("Cancel item failed: response is missing cancel item response")
        }

        val cancelTransferResponse = response.cancelTransferResponse
        if (!cancelTransferResponse.hasStatus()) {
            throw FileTransferException("Cancel item failed: Missing result status")
        }

        when (cancelTransferResponse.status) {
            CancelTransferResponse.Status.SUCCESS ->
                logger.debug("Cancel succeeded for item $uuid")
            CancelTransferResponse.Status.UNKNOWN_TRANSFER ->
                logger.info("Cancel request did not complete: item $uuid does not exist")
            null -> throw FileTransferException("Cancel item failed: Null result")
        }
    }

    /**
     * A missing wrapper gives FileTransferException, while a missing status or a non-success
     * status gives PriorityUpdateException. The failing status is attached to the exception.
     */
    suspend fun sendPriorityUpdateRequest(handle: Int, newPriority: Int) {
        val priorityUpdateRequest = PriorityUpdateRequest.newBuilder()
            .setTransferHandle(handle)
            .setNewPriority(newPriority)
        val request = Service.newBuilder().setPriorityUpdateRequest(priorityUpdateRequest)
        val response = sendRequest(request, "Priority update")

        if (!response.hasPriorityUpdateResponse()) {
            throw FileTransferException("Priority update failed: Response is missing priority update response")
        }

        val priorityResponse = response.priorityUpdateResponse
        if (!priorityResponse.hasStatus()) {
            throw PriorityUpdateException("Priority update failed: no status")
        }

        val status = priorityResponse.status
        if (status != PriorityUpdateResponse.Status.SUCCESS) {
            throw PriorityUpdateException(status)
        }
    }

    /**
     * Sends one request that sets and clears flags on the item. If both collections are empty it
     * only logs and sends nothing.
     */
    suspend fun sendModifyFlagsRequest(
        fileId: UUID,
        setFlags: Collection<UUID>,
        removeFlags: Collection<UUID>
    ) {
        if (setFlags.isEmpty() && removeFlags.isEmpty()) {
            logger.warn("Skipping modify request. No flags were provided")
            return
        }

        val modifyRequest = ModifyFlagsRequest.newBuilder()
            .also { modify ->
                modify.setUid(fileId.toUuidBuilder())

                setFlags.forEach {
                    modify.addSetFlags(it.toUuidBuilder())
                }
                removeFlags.forEach {
                    modify.addClearFlags(it.toUuidBuilder())
                }
            }

        // The log name "Modify files" appears in the send-failure messages that sendRequest
        // builds.
        val request = Service.newBuilder().setModifyFlagsRequest(modifyRequest)
        val response = sendRequest(request, "Modify files")

        if (!response.hasModifyFlagsResponse()) {
            throw FileTransferException("Modify flags failed: Response is missing modify flags response")
        }

        val modifyResponse = response.modifyFlagsResponse
        if (!modifyResponse.hasStatus()) {
            throw FileTransferException("Modify flags failed: Response is missing modify flags status")
        }

        // Only the listed failures and null throw. SUCCESS and any other status fall into the
        // empty else branch and return normally.
        when (modifyResponse.status) {
            null ->
                throw FileTransferException("Modify flags failed: Null status")
            ModifyFlagsResponse.Status.FAIL_ITEM_NOT_PROVIDED ->
                throw FileTransferException("Modify flags failed: No uid was provided")
            ModifyFlagsResponse.Status.FAIL_ITEM_NOT_FOUND ->
                throw FileTransferException("Modify flags failed: Item not found")
            ModifyFlagsResponse.Status.FAIL_FLAGS_NOT_PROVIDED ->
                throw FileTransferException("Modify flags failed: no flags provided")
            ModifyFlagsResponse.Status.FAIL_MAX_FLAGS_REACHED ->
                throw FileTransferException("Modify flags failed: Maximum flag count has been reached")
            // The device's source and code go into the message, and are logged, only when both are
            // present. Otherwise the plain message is thrown without logging.
            ModifyFlagsResponse.Status.FAIL_OTHER -> {
                var message = "Modify flags failed"
                if (modifyResponse.hasErrorCode() && modifyResponse.hasErrorSource()) {
                    message = "Modify flags failed: source=${modifyResponse.errorSource}, code=${modifyResponse.errorCode}"
                    logger.error(message)
                }
                throw FileTransferException(message)
            }
            else -> {
            }
        }
    }

    /**
     * Delegates with an empty clear set, so an empty flags collection means no request is sent.
     */
    suspend fun addFlags(fileId: UUID, flags: Collection<UUID>) {
        sendModifyFlagsRequest(fileId, flags, setOf())
    }

    /**
     * Any exception thrown while building or sending, not just network errors, becomes a
     * FileTransferException that keeps the original as its cause. A response without the
     * file-access service also throws, so callers always get a non-null Service.
     */
    private suspend fun sendRequest(serviceBuilder: Service.Builder, logName: String): Service {
        val response = try {
            val smart = FileAccessProtoHelper.buildSmartFromBuilder(serviceBuilder)
            messenger.sendRequest(smart)
        } catch (e: Exception) {
            throw FileTransferException("$logName failed: Failed to send proto request: ${e.message}", e)
        }

        val serviceResponse = FileAccessProtoHelper.getFileAccessService(response)

        return serviceResponse
            ?: throw FileTransferException("$logName failed: Response is missing file access service")
    }

    /**
     * Unknown protocol numbers are logged and dropped, while known ones keep their order,
     * duplicates included. An input with one unknown number gives a list one shorter, and an input
     * of only unknown numbers gives an empty list that is still sent.
     */
    private fun Collection<Int>.toTransportProtocols(): Collection<TransportProtocol> {
        val protocols = mutableListOf<TransportProtocol>()
        forEach {
            val protocol = TransportProtocol.forNumber(it)
            if (protocol == null) {
                logger.error("Invalid transport protocol: $it")
            }
            protocol?.let { connectable -> protocols.add(connectable) }
        }
        return protocols
    }

    internal companion object {
        /**
         * Accepts 9 through 15 inclusive. The value 15 that reads and writes request is the top of
         * this range.
         */
        private fun Int.isValidWindowBits(): Boolean {
            return 9 <= this && this < 16
        }
    }
}
