package app.map.support

import app.map.ImportMapsConfiguration
import app.map.MapImporter
import app.map2.MapDirectoryPreferences
import com.garmin.mapengine.ImportMapStatus
import lq.b_2
import rs.q_2

/**
 * Provides the import-maps configuration from [MapDirectoryPreferences] and holds the external
 * maps update timestamp and the import status.
 */
public class ImportMapsStateStore(
    private val importMapsInfoRepository: MapDirectoryPreferences,
) : MapImporter {
    /**
     * Seeded with 0L, which is the value held until setDelay is first called.
     */
    private val externalMapsUpdateTimestampSubject: b_2<Long> = b_2.T1(0L)
    private val importMapStatusSubject: b_2<ImportMapStatus> =
        b_2.T1(ImportMapStatus.None)

    /**
     * Built fresh from preferences on every read, so it is never stale and never cached.
     */
    override val configuration: ImportMapsConfiguration
        get() =
            ImportMapsConfiguration(
                importMapsInfoRepository.isOverrideDefaultMaps,
                importMapsInfoRepository.externalMapDirectory,
            )

    /**
     * Each emission pairs the latest directory with the latest override flag. The constructor
     * takes them in the opposite order: flag first, then directory.
     */
    override val configurationStream: q_2<ImportMapsConfiguration>
        get() =
        q_2
            .v<String, Boolean, ImportMapsConfiguration>(
                importMapsInfoRepository.observeExternalMapDirectory,
                importMapsInfoRepository.observeOverrideDefaultMaps,
            ) { externalMapsDirectory, overrideDefaultMapsDirectory ->
                ImportMapsConfiguration(overrideDefaultMapsDirectory, externalMapsDirectory)
            }.I()

    /**
     * Writes into the timestamp subject that getDelayStream exposes.
     */
    override fun setDelay(delay: Long) {
        externalMapsUpdateTimestampSubject.accept(delay)
    }

    override val delayStream: q_2<Long> get() = externalMapsUpdateTimestampSubject.r0()

    override fun publishStatus(status: ImportMapStatus) {
        importMapStatusSubject.accept(status)
    }

    override val statusStream: q_2<ImportMapStatus> get() = importMapStatusSubject.r0()
}
