/*
 * Streams located messages picked by a replaceable filter and turns them into map annotations.
 * setFilter pushes a Filter into a BehaviorRelay seeded from the configuration. visibleObservable
 * switches to the DAO query for the newest filter and drops the previous query. annotations
 * converts each emitted list, taking ids from the id mapper.
 */
package ui.map

import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationType
import com.jakewharton.rxrelay2.BehaviorRelay
import app.map2.initialMessagePointFilter
import geo.GeoPoint
import io.reactivex.Observable
import shared.common.annotation.AnnotationIdMapper
import com.garmin.nativemapengine.MapAnnotation
import shared.common.data.messaging.local.query.result.MessageLocation
import java.util.UUID

class MapMessagePoints(
    private val messagesDao: MessagesDao,
    private val idMapper: AnnotationIdMapper,
    configuration: MapViewConfiguration
) {
    sealed class Filter {
        object NoMessages : Filter()

        object AllMessages : Filter()

        data class ShowSelectedThread(val threadUUID: UUID) : Filter()

        data class ShowSelectedMessage(val messageUuid: UUID) : Filter()
    }

    private val filterRelay: BehaviorRelay<Filter> =
        BehaviorRelay.createDefault(configuration.initialMessagePointFilter)

    /**
     * replay(1).refCount() shares one query among all subscribers. When the last one leaves, the
     * query is disposed, and a new subscriber restarts from the relay's current filter.
     */
    val visibleObservable: Observable<List<MessageLocation>> = filterRelay
        .switchMap { getMessagesFromDatabase(it) }
        .replay(1)
        .refCount()

    fun setFilter(filter: Filter) {
        filterRelay.accept(filter)
    }

    /**
     * NoMessages emits one empty list rather than nothing, so switching to it clears the shown
     * points.
     */
    private fun getMessagesFromDatabase(filter: Filter): Observable<List<MessageLocation>> {
        return when (filter) {
            is Filter.NoMessages -> Observable.just(emptyList<MessageLocation>())
            is Filter.AllMessages -> messagesDao.getAllMessagesWithLocation().toObservable()
            is Filter.ShowSelectedThread -> messagesDao.getAllMessagesForThread(filter.threadUUID).toObservable()
            is Filter.ShowSelectedMessage -> messagesDao.getMessageWithUuid(filter.messageUuid).toObservable()
        }
    }

    val annotations: Observable<List<MapAnnotation>>
        get() = visibleObservable
            .map { list -> list.map { createAnnotation(it) } }

    private fun createAnnotation(messageItem: MessageLocation): MapAnnotation {
        val id = messageItem.id()
        // Looking the id up first keeps one annotation id per message across emissions; only an
        // unmapped message gets a new id.
        val messageId = idMapper.findAnnotationId(id, -1) ?: idMapper.createAnnotationId(id, -1)
        val point = GeoPoint(messageItem.latitude(), messageItem.longitude())
        // Direction 0 draws the sent symbol and any other value draws the received one.
        val symbol =
            if (messageItem.direction() == 0) MapAnnotationAtlasSymbol.MESSAGE_SENT_ANNOTATION
            else MapAnnotationAtlasSymbol.MESSAGE_RECEIVED_ANNOTATION

        return MapAnnotation(
            point = point,
            autoDelete = true,
            symbol = symbol.symbolValue(),
            atlasType = MapAnnotationType.MESSAGE,
            mapAnnotationId = messageId
        )
    }
}
