package app.injection

import app.db.inreach.ThreadRepository
import com.garmin.explore.devicedefs.smart.Capabilities
import database3.MessagesDatabaseAccess

/**
 * inReach messaging. The factories reach it through [impl].
 */
internal class InReachModule {

    /**
     * The stored capabilities of each unit, masked with the capabilities that the app has features for:
     * tracking, contact sync, weather and configuration.
     */
    fun createThreadRepository(messagesDatabaseAccess: MessagesDatabaseAccess): ThreadRepository =
        messagesDatabaseAccess.createCapabilityDao(Capabilities.InReachCapability.values().toSet())

    companion object {
        @JvmField
        val impl = InReachModule()
    }
}
