package app.session

/**
 * One run of the map engine service: started when the service is created, told of each client that binds and
 * unbinds, and destroyed with the service. [Source] builds a new session for each service instance.
 */
class MapSession {
    var isStarted = false
        private set

    /** How many clients are bound to the service now. */
    var boundClients = 0
        private set

    fun start() {
        isStarted = true
    }

    fun onBound() {
        boundClients++
    }

    fun onUnbound() {
        boundClients--
    }

    fun destroy() {
        isStarted = false
        boundClients = 0
    }

    class Source {
        fun build(): MapSession = MapSession()
    }
}
