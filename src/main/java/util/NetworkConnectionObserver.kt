/*
 * Reports whether the device can really reach the internet, as Rx streams and as a Kotlin Flow.
 * Connectivity events from ReactiveNetwork are filtered by connection type and by state. Each
 * CONNECTED event starts an HTTP probe through checkInternetStatus, whose host comes from a system
 * property or the current country. switchMap drops a probe still running when a newer event
 * arrives, and both observe methods emit UNKNOWN before any event. getNetworkConnectionStateFlow
 * combines a Wifi-filtered stream and a Cellular-filtered stream into one NetworkConnectionState.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.account.isChina
import com.garmin.account.Country
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx2.asFlow
import app.geolocation2.CountrySourceFactory
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observable
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * appContext feeds ReactiveNetwork's connectivity events, and countryProviders gives the country
 * stream that picks the probe host for every check.
 */
class NetworkConnectionObserver(private val appContext: Context, private val countryProviders: CountrySourceFactory) {

    companion object {
        const val poolSize = 8

        // a connection type of -1 is accepted together with wifi
        private fun isAllowedConnection(isWifiOnly: Boolean, it: Connectivity) =
            !isWifiOnly || it.type() == ConnectivityManager.TYPE_WIFI || it.type() == -1

        /**
         * Only CONNECTED leads to a network probe. DISCONNECTED maps straight to DISCONNECTED
         * without probing, and any other state becomes UNKNOWN, though the callers' hasState
         * filter lets only the first two through.
         */
        private fun mapConnectivityToStatus(
            observer: NetworkConnectionObserver,
            timeout: Long,
            connectivity: Connectivity
        ) =
            when (connectivity.state()) {
                NetworkInfo.State.CONNECTED -> observer.checkInternetStatus(timeout.toInt())
                NetworkInfo.State.DISCONNECTED -> Observable.just(InternetConnectionStatus.DISCONNECTED)
                else -> Observable.just(InternetConnectionStatus.UNKNOWN)
            }

        /**
         * None passes every event. Cellular is any type other than wifi, for example ethernet.
         * Because -1 differs from TYPE_WIFI, an event of type -1 passes both the Wifi filter and
         * the Cellular filter.
         */
        private fun matchesConnectionFilter(filter: ConnectionTypeFilter, it: Connectivity) = when (filter) {
            ConnectionTypeFilter.None -> true
            ConnectionTypeFilter.Wifi -> it.type() == ConnectivityManager.TYPE_WIFI || it.type() == -1
            ConnectionTypeFilter.Cellular -> it.type() != ConnectivityManager.TYPE_WIFI
        }

        /**
         * Uses the same state mapping as mapConnectivityToStatus, for the stream filtered by
         * ConnectionTypeFilter.
         */
        private fun mapFilteredConnectivityToStatus(
            observer: NetworkConnectionObserver,
            timeout: Long,
            connectivity: Connectivity
        ) =
            when (connectivity.state()) {
                NetworkInfo.State.CONNECTED -> observer.checkInternetStatus(timeout.toInt())
                NetworkInfo.State.DISCONNECTED -> Observable.just(InternetConnectionStatus.DISCONNECTED)
                else -> Observable.just(InternetConnectionStatus.UNKNOWN)
            }

        /**
         * Picks the host in this order: the explore.web.baseUrl property with generate_204
         * appended directly, so the property value needs its own trailing separator; then the
         * China endpoint when country.isChina(); otherwise the default endpoint. Only the property
         * case sets an explicit port, taken from that URI.
         */
        fun buildProbeRequest(probeTimeout: Int, country: Country): InternetObservingSettings {
            val localWeb = System.getProperty("explore.web.baseUrl")  // local web service stand-in (stubs/localweb)
            val requestUrl = if (localWeb != null) {
                localWeb + "generate_204"
            } else if (country.isChina()) {
                "http://www.google.cn/generate_204"
            } else {
                "http://clients3.google.com/generate_204"
            }

            return InternetObservingSettings.builder()
                .timeout(probeTimeout)
                .host(requestUrl)
                .apply { if (localWeb != null) port(java.net.URI(localWeb).port) }
                .build()
        }

        /**
         * Runs one probe on the io scheduler and emits its Boolean result once.
         */
        fun executeProbeRequest(request: InternetObservingSettings): SingleSource<Boolean> = ReactiveNetwork.checkInternetConnectivity(request)
            .subscribeOn(Schedulers.io())

        private fun Boolean.toConnectionStatus(): InternetConnectionStatus =
            when (this) {
                true -> InternetConnectionStatus.CONNECTED
                false -> InternetConnectionStatus.DISCONNECTED
            }
    }

    /**
     * With isWifiOnly, only wifi or type -1 events pass; otherwise every event passes. For
     * example, if wifi drops and then returns, DISCONNECTED is emitted at once, and the later
     * CONNECTED event starts a probe whose result becomes CONNECTED or DISCONNECTED. The
     * millisecond timeout is narrowed with toInt for the probe.
     */
    fun observeInternetStatus(timeout: Long = TimeUnit.SECONDS.toMillis(10), isWifiOnly: Boolean = false) =
        ReactiveNetwork.observeNetworkConnectivity(appContext)
            .filter { isAllowedConnection(isWifiOnly, it) }
            .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED))
            .observeOn(Schedulers.io())
            .switchMap { mapConnectivityToStatus(this, timeout, it) }
            .subscribeOn(Schedulers.io())
            .startWith(InternetConnectionStatus.UNKNOWN)

    /**
     * Works like observeInternetStatus, but events are selected by ConnectionTypeFilter instead of
     * a wifi-only flag.
     */
    fun observeFilteredInternetStatus(
        timeout: Long = TimeUnit.SECONDS.toMillis(10),
        connectionTypeFilter: ConnectionTypeFilter = ConnectionTypeFilter.None
    ): Observable<InternetConnectionStatus> {
        return ReactiveNetwork.observeNetworkConnectivity(appContext)
            .filter { matchesConnectionFilter(connectionTypeFilter, it) }
            .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED))
            .observeOn(Schedulers.io())
            .switchMap { mapFilteredConnectivityToStatus(this, timeout, it) }
            .subscribeOn(Schedulers.io())
            .startWith(InternetConnectionStatus.UNKNOWN)
    }

    /**
     * A new country source is created per call, and every country it emits builds and runs a fresh
     * probe, so a country change probes again. flatMapSingle lets probes overlap, and their
     * results arrive in completion order. The stream ends only after the country stream ends,
     * which is why the switchMap callers dispose it on the next connectivity event.
     */
    fun checkInternetStatus(timeout: Int): Observable<InternetConnectionStatus> =
        countryProviders.createCountrySource().observeCountry()
            .map { country ->
                buildProbeRequest(timeout, country)
            }
            .flatMapSingle { probe ->
                executeProbeRequest(probe)
            }
            .map {
                it.toConnectionStatus()
            }

    /**
     * Blocks on a DNS lookup of the explore.web.baseUrl host when that property is set, and of the
     * default host otherwise. Any resolved address yields true, and UnknownHostException yields
     * false, so call it off the main thread.
     */
    fun hasInternetAccess(): Boolean {
        return try {
            val host = System.getProperty("explore.web.baseUrl")?.let { java.net.URI(it).host }  // local web service stand-in
            val ipAddr = InetAddress.getByName(host ?: "www.google.com")
            !ipAddr.equals("")

        } catch (e: UnknownHostException) {
            false
        }

    }

    /**
     * Each side is a separate subscription with its own probes, and each starts at UNKNOWN, so
     * combine emits as soon as both have subscribed. Neither connected gives Disconnected,
     * cellular only gives Cellular, and wifi only or both give Wifi. A type -1 event passes both
     * filters, so it can make both sides connected and report Wifi.
     */
    fun getNetworkConnectionStateFlow(): Flow<NetworkConnectionState> = combine(
        observeFilteredInternetStatus(connectionTypeFilter = ConnectionTypeFilter.Wifi).asFlow(),
        observeFilteredInternetStatus(connectionTypeFilter = ConnectionTypeFilter.Cellular).asFlow(),
    ) { wifiStatus, cellularStatus ->
        val isWifiConnected = wifiStatus.isConnected()
        val isCelullarConnected = cellularStatus.isConnected()

        // The four explicit cases cover every pair of Booleans, so else is never reached.
        when {
            isWifiConnected.not() && isCelullarConnected.not() -> NetworkConnectionState.Disconnected
            isWifiConnected.not() && isCelullarConnected -> NetworkConnectionState.Cellular
            isWifiConnected && isCelullarConnected.not() -> NetworkConnectionState.Wifi
            /**
             * connected for both wifi and cellular
             */
            isWifiConnected && isCelullarConnected -> NetworkConnectionState.Wifi
            else -> NetworkConnectionState.Disconnected
        }
    }
}
