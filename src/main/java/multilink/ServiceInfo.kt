package multilink

/**
 * Service id, reliability flag and handle of a channel; revision stays private.
 */
class ServiceInfo(
    val serviceId: Int,
    val isReliable: Boolean,
    private val revision: Int,
    val handle: Int
)
