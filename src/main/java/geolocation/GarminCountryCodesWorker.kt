/*
 * Refreshes the stored country code list in the background through WorkManager. doWork reads the
 * current country from a cached country source, fetches the list for it from GeolocationService
 * and hands it to CountryCodesDao to replace what is stored. Factory resolves each Provider only
 * when a worker is created, so every run gets its dependencies at that moment. UniqueWorkScheduler
 * enqueues one run under a fixed unique name, with the requirement that the network be connected.
 */
package geolocation

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.geolocation2.CountrySourceFactory
import app.injection.WorkerCreator
import app.talberen.CountryCodesDao
import com.squareup.moshi.JsonDataException
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import retrofit2.HttpException
import javax.inject.Provider

class GarminCountryCodesWorker private constructor(
    context: Context,
    params: WorkerParameters,
    private val countryCodesDao: CountryCodesDao,
    private val geolocationService: GeolocationService,
    private val countryProviders: CountrySourceFactory
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Sits outside the try, so an exception from the country source does not reach the retry
        // branch below.
        val country = countryProviders.createSourceWithCache().country
        try {
            val apiResult = geolocationService.fetchCountryList(country)

            countryCodesDao.replaceCountryCodes(
                countryCodes = apiResult.countryCodeList
            )

            return Result.success()
        } catch (jsonException: JsonDataException) {
            // Malformed JSON and HTTP error statuses are treated as permanent: failure ends this
            // work without a retry.
            return Result.failure()
        } catch (httpException: HttpException) {
            return Result.failure()
        } catch (throwable: Throwable) {
            // Must stay last, or it would catch the two cases above first; any other error, such
            // as a network drop, asks WorkManager to retry with backoff.
            return Result.retry()
        }
    }

    class Factory(
        private val countryCodesDao: Provider<CountryCodesDao>,
        private val geolocationService: Provider<GeolocationService>,
        private val countryProviders: Provider<CountrySourceFactory>
    ) : WorkerCreator {
        override fun createWorker(
            context: Context,
            params: WorkerParameters
        ): ListenableWorker = GarminCountryCodesWorker(
            context, params, countryCodesDao.get(),
            geolocationService.get(), countryProviders.get()
        )
    }

    class UniqueWorkScheduler(private val workManager: WorkManager) {

        fun enqueueUniqueWork(): Operation {
            // The connected-network constraint holds the run until a connection exists, so the
            // fetch is not started offline.
            val request = OneTimeWorkRequest.Builder(GarminCountryCodesWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            // KEEP drops the new request while work under this name is pending or running, so
            // repeated calls never queue a second fetch.
            return workManager.enqueueUniqueWork("GARMIN_COUNTRY_CODES", ExistingWorkPolicy.KEEP, request)
        }
    }
}
