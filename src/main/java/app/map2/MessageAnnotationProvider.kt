/*
 * Supplies messages for the map both as database rows and as map annotations, chosen by a
 * selectable filter. The current filter is held in a relay and combined with the map setting for
 * message visibility. When visibility is off, the no-messages filter is forced. Each combined
 * filter switches to a matching message source, and the latest list is shared by announcements and
 * getMessages.
 */
package app.map2

import app.map.AnnotationIdRegistry
import app.map.MapAnnotation2
import app.sync4.DbMessageForMap
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationType
import geo3.GeoPoint2dDegrees
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ui.map.MapSettingsRepository
import ui.map.MapViewConfiguration
import java.util.UUID

class MessageAnnotationProvider(
    private val messagesDao: MessagesDao,
    private val mapAnnotationIdGenerator: AnnotationIdRegistry,
    mapViewConfiguration: MapViewConfiguration,
    mapSettingsRepository: MapSettingsRepository,
) {
    sealed class MessageFilter {
        /** Show the selected message. */
        data class ShowSelectedMessage(val messageUuid: UUID) : MessageFilter()

        /** Show a single point at the selected message location. */
        data class ShowSelectedMessageLocation(val location: GeoPoint2dDegrees) : MessageFilter()

        /** Show the messages of the selected thread. */
        data class ShowSelectedThread(val threadUUID: UUID) : MessageFilter()

        /** Messages on the map are hidden. */
        object ShowNoMessages : MessageFilter()

        /** Show all messages on the map.  */
        object ShowAllMessages : MessageFilter()
    }

    /**
     * Seeded with the configured initial filter, so combineLatest has a filter value before
     * setFilter is ever called.
     */
    private val filterSubject: BehaviorRelay<MessageFilter> = BehaviorRelay.createDefault(mapViewConfiguration.initialMessagePointFilter())

    /**
     * Visibility takes priority: while messages are hidden, the filter is ShowNoMessages.
     * switchMap drops the previous source on each change. replay(1).refCount() shares one upstream
     * subscription, gives late subscribers the latest list and disconnects when every subscriber
     * has left.
     */
    private val messages = Observable.combineLatest(filterSubject, mapSettingsRepository.messagesVisibleObservable) { filter: MessageFilter, areMessagesVisible: Boolean ->
        if (areMessagesVisible) filter else MessageFilter.ShowNoMessages
    }
        .switchMap(::loadMessages)
        .replay(1)
        .refCount()

    fun announcements(): Observable<List<MapAnnotation2>> {
        // Each emitted list is converted message by message with createAnnotation.
        return messages
            .map { it.map(this::createAnnotation) }
    }

    fun getMessages(): Observable<List<DbMessageForMap>> {
        return messages
    }

    fun setFilter(filter: MessageFilter) {
        filterSubject.accept(filter)
    }

    private fun createAnnotation(dbMessage: DbMessageForMap) = dbMessage.run {
        // Category 0 gets the sent symbol, and any other category gets the received symbol.
        val sym = if (category == 0) {
            MapAnnotationAtlasSymbol.MESSAGE_SENT_ANNOTATION.symbolName
        } else {
            MapAnnotationAtlasSymbol.MESSAGE_RECEIVED_ANNOTATION.symbolName
        }
        MapAnnotation2(
            point = GeoPoint2dDegrees(positionLat, positionLon),
            isAxisAligned = true,
            symbolName = sym,
            annotationType = MapAnnotationType.MESSAGE,
            annotationId = mapAnnotationIdGenerator.getId(uuid, -1) ?: mapAnnotationIdGenerator.getOrAssignId(uuid, -1)
        )
    }

    private fun loadMessages(filter: MessageFilter): Observable<List<DbMessageForMap>> {
        return when (filter) {
            is MessageFilter.ShowAllMessages -> {
                // DAO streams are converted with toObservable so every branch returns the same
                // Observable type.
                messagesDao.observeAllMessageParts()
                    .toObservable()
            }

            MessageFilter.ShowNoMessages -> {
                // Emits a single empty list, which clears the messages on the map.
                Observable.just(emptyList())
            }

            is MessageFilter.ShowSelectedThread -> {
                messagesDao.observeThreadMessages(filter.threadUUID)
                    .toObservable()
            }

            is MessageFilter.ShowSelectedMessage -> {
                messagesDao.observeMessageParts(filter.messageUuid)
                    .toObservable()
            }

            is MessageFilter.ShowSelectedMessageLocation -> {
                // No database read happens here: a synthetic message with a fresh random UUID and
                // category 0 marks the location. It therefore draws with the sent symbol, and its
                // annotation id is looked up under a new UUID on each load.
                Observable.just(
                    listOf(
                        DbMessageForMap(
                            uuid = UUID.randomUUID(),
                            positionLat = filter.location.latitudeDegrees,
                            positionLon = filter.location.longitudeDegrees,
                            category = 0
                        )
                    )
                )
            }
        }
    }
}
