/*
 * Runs one HTTP request per subscription as an RxJava Single. subscribeActual opens and
 * instruments the connection, applies the shared method setup, then hands control to the
 * subclass's sendRequest, which must signal the observer. Any throwable becomes onError, and the
 * connection is disconnected afterwards.
 */
package auth

import com.garmin.android.library.mobileauth.util.configureConnection
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL
import org.slf4j.Logger
import io.reactivex.Single
import io.reactivex.SingleObserver

internal abstract class HttpRequestObservable constructor(
    val logger: Logger,
    val method: String,
    val url: URL
) : Single<Any>() {

    protected var connection: HttpURLConnection? = null
        private set

    /**
     * Must finish the exchange and signal the observer before returning, because the connection is
     * disconnected as soon as this call ends.
     */
    protected abstract fun sendRequest(observer: SingleObserver<in Any>)

    /**
     * Runs the request on the calling thread and returns what it emits; a failure is thrown.
     */
    fun send(): Any = blockingGet()

    @Suppress("TooGenericExceptionCaught")
    override fun subscribeActual(observer: SingleObserver<in Any>) {
        try {
            connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            logger.debug(connection!!.url.toString())
            connection!!.configureConnection(method)
            sendRequest(observer)
        } catch (ex: Throwable) {
            logger.error("", ex)
            observer.onError(ex)
        } finally {
            connection?.disconnect()
        }
    }
}
