package com.garmin.explore.sync.library.web

import app.sync3.SyncEvent2
import app.db.inreach.PartHistory

/** Sends one chunk of line item states to the server, keeping the line type of the whole request. */
class SendIWantTheseChunkLambda(
    private val thisChunked: PartHistory,
    private val processor: LibrarySyncServiceProcessor,
    private val action: SyncEvent2.RequestWebDataAndWriteToDb
) : (List<LineItemKey>) -> Any {
    /**
     * thisChunked must be PartHistory.LineItemStates or the cast throws on every chunk; each chunk
     * keeps the whole request's lineType.
     */
    override fun invoke(list: List<LineItemKey>): Any =
        LibrarySyncServiceProcessor.syncLineStates(
            processor,
            PartHistory.LineItemStates(list, (thisChunked as PartHistory.LineItemStates).lineType),
            action.syncUrlAndToken.url
        )
            .r(ResultMapper(processor, action))
}
