/*
 * Implements MapImporter by reading the import configuration from MapDirectoryPreferences, either
 * once or as a stream, and by keeping two in-memory relays, one for the delay value and one for
 * the import status. Writers push through setDelay and publishStatus, and readers subscribe to
 * delayStream and statusStream. Each new subscriber first receives the latest value.
 */
package app.map.support

import app.map.ImportMapsConfiguration
import app.map.MapImporter
import app.map2.MapDirectoryPreferences
import com.garmin.mapengine.ImportMapStatus
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * Provides the import-maps configuration from [MapDirectoryPreferences] and holds the external
 * maps update timestamp and the import status.
 */
public class ImportMapsStateStore(
    private val importMapsInfoRepository: MapDirectoryPreferences,
) : MapImporter {
    /**
     * Starts at 0 so subscribers get a value before setDelay is first called.
     */
    private val externalMapsUpdateTimestampSubject: BehaviorRelay<Long> = BehaviorRelay.createDefault(0L)
    private val importMapStatusSubject: BehaviorRelay<ImportMapStatus> =
        BehaviorRelay.createDefault(ImportMapStatus.None)

    /**
     * Reads both preferences again on every access and returns a new object; it is not cached.
     */
    override val configuration: ImportMapsConfiguration
        get() =
            ImportMapsConfiguration(
                importMapsInfoRepository.isOverrideDefaultMaps,
                importMapsInfoRepository.externalMapDirectory,
            )

    /**
     * Emits only after both preference streams have emitted, then again on each change to either
     * one. distinctUntilChanged drops repeats by ImportMapsConfiguration equality.
     */
    override val configurationStream: Observable<ImportMapsConfiguration>
        get() =
        Observable
            .combineLatest<String, Boolean, ImportMapsConfiguration>(
                importMapsInfoRepository.observeExternalMapDirectory,
                importMapsInfoRepository.observeOverrideDefaultMaps,
            ) { externalMapsDirectory, overrideDefaultMapsDirectory ->
                ImportMapsConfiguration(overrideDefaultMapsDirectory, externalMapsDirectory)
            }.distinctUntilChanged()

    override fun setDelay(delay: Long) {
        externalMapsUpdateTimestampSubject.accept(delay)
    }

    /**
     * hide() returns a plain Observable, so callers can't push values into the relay.
     */
    override val delayStream: Observable<Long> get() = externalMapsUpdateTimestampSubject.hide()

    override fun publishStatus(status: ImportMapStatus) {
        importMapStatusSubject.accept(status)
    }

    override val statusStream: Observable<ImportMapStatus> get() = importMapStatusSubject.hide()
}
