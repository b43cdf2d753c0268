/*
 * A WorkManager worker asks GeolocationService for the device's current country code, passing the
 * cached country as the fallback. It stores the code and the update time in the location
 * preferences and returns the code as output data under "country_code". Malformed JSON, HTTP
 * errors and an undetermined country end the run as a failure, and any other throwable asks
 * WorkManager to retry. The constructor is private, so the worker is built only through
 * WhereAmIUpdateWorkerFactory. WorkScheduler enqueues it as a unique one-time job or a 12-hour
 * periodic job, both needing a network connection and keeping work that is already queued.
 */
package geolocation

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.geolocation2.CountrySourceFactory
import app.injection.WorkerCreator
import com.squareup.moshi.JsonDataException
import inject.InstanceProvider
import logging.Logger2
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

class WhereAmIUpdateWorker private constructor(
    context: Context,
    params: WorkerParameters,
    private val geolocationService: GeolocationService,
    private val countryProviders: CountrySourceFactory,
    private val countryRxSharedPreferences: GeolocationManager.LocationPreferences,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // This country is used to pick the backend only when there is no active account
        // environment.
        val country = countryProviders.createSourceWithCache().country
        val resultCountry = try {
            geolocationService.fetchWhereAm(country)
        } catch (e: JsonDataException) {
            Logger2.d(e)
            return Result.failure()
        } catch (e: HttpException) {
            Logger2.d(e)
            return Result.failure()
        } catch (e: GeolocationService.UndeterminedCountryException) {
            Logger2.d(e)
            return Result.failure()
        } catch (e: Throwable) {
            e.message
            // Any failure not matched above is treated as transient, and retry makes WorkManager
            // run the worker again later.
            return Result.retry()
        }

        // The preferences are written only after a non-empty code was obtained, so a failed run
        // leaves the previous value and timestamp unchanged.
        countryRxSharedPreferences.whereAmI.set(resultCountry)
        countryRxSharedPreferences.whereAmIUpdateTime.set(System.currentTimeMillis())
        return Result.success(
            Data.Builder()
                .putString("country_code", resultCountry)
                .build()
        )
    }

    companion object

    class WhereAmIUpdateWorkerFactory(
        private val geolocationService: InstanceProvider<GeolocationService>,
        private val countryProviders: InstanceProvider<CountrySourceFactory>,
        private val countryRxSharedPreferences: InstanceProvider<GeolocationManager.LocationPreferences>,
    ) : WorkerCreator {

        /**
         * The providers are resolved on every call, so each worker gets whatever instances the
         * providers supply at that moment.
         */
        override fun createWorker(context: Context, params: WorkerParameters): ListenableWorker {
            val geolocationService = geolocationService.get()
            val countryProviders = countryProviders.get()
            val countryRxSharedPreferences = countryRxSharedPreferences.get()
            return WhereAmIUpdateWorker(
                context,
                params,
                geolocationService,
                countryProviders,
                countryRxSharedPreferences,
            )
        }
    }

    class WorkScheduler(private val workManager: WorkManager) {

        fun buildOneTimeRequest() = OneTimeWorkRequest.Builder(WhereAmIUpdateWorker::class.java)
            .setConstraints(buildConstraints())
            .addTag(WHERE_AM_I_UPDATE_WORKER_TAG)
            .build()

        fun buildPeriodicRequest() = PeriodicWorkRequest.Builder(
            WhereAmIUpdateWorker::class.java,
            REPEATING_INTERVAL_HOURS,
            TimeUnit.HOURS,
        )
            .setConstraints(buildConstraints())
            .addTag(WHERE_AM_I_UPDATE_WORKER_TAG)
            .build()


        fun buildConstraints() = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        fun enqueueOneTimeWork() {
            // KEEP ignores this request while work under the same unique name is still pending or
            // running, so repeated calls do not stack runs.
            workManager.enqueueUniqueWork(
                WHERE_AM_I_UPDATE_UNIQUE_ONE_TIME_WORK_NAME,
                ExistingWorkPolicy.KEEP,
                buildOneTimeRequest(),
            )
        }

        fun enqueuePeriodicWork() {
            // KEEP leaves an existing periodic schedule in place, so calling this again neither
            // resets the 12-hour cycle nor applies new constraints.
            workManager.enqueueUniquePeriodicWork(
                WHERE_AM_I_UPDATE_UNIQUE_PERIODIC_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                buildPeriodicRequest(),
            )
        }

        companion object {
            private const val REPEATING_INTERVAL_HOURS = 12L
            /**
             * Both request kinds carry this tag, so a single tag query or cancel covers one-time
             * and periodic runs.
             */
            const val WHERE_AM_I_UPDATE_WORKER_TAG = "WHERE_AM_I_UPDATE_WORKER_TAG"
            const val WHERE_AM_I_UPDATE_UNIQUE_ONE_TIME_WORK_NAME = "WHERE_AM_I_UPDATE_UNIQUE_ONE_TIME_WORK_NAME"
            const val WHERE_AM_I_UPDATE_UNIQUE_PERIODIC_WORK_NAME = "WHERE_AM_I_UPDATE_UNIQUE_PERIODIC_WORK_NAME"
        }
    }
}
