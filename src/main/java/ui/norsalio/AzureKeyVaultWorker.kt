/*
 * Defines a WorkManager worker whose createWork completes with a successful result, a factory that
 * builds it from injected providers, and a scheduler that submits it.
 * AzureKeyVaultScheduler.enqueue hands a one-time request for the worker to WorkManager under a
 * fixed unique name. WorkManager then creates the worker through AzureKeyVaultWorkerFactory and
 * runs createWork once a network is connected.
 */
package ui.norsalio

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import azurekeyvault.AzureCredentialsManagerImpl
import javax.inject.Provider
import app.injection.WorkerCreator
import okhttp3.OkHttpClient
import app.norsalio.NorsaLioRepository as NorsaLioManager
import io.reactivex.Single
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest

class AzureKeyVaultWorker(
        private val context: Context,
        params: WorkerParameters,
        private val azureCredentialsManager: AzureCredentialsManagerImpl,
        private val okHttpClient: @JvmSuppressWildcards Provider<OkHttpClient>,
        private val norsaLioManager: NorsaLioManager) : RxWorker(context, params) {

    /**
     * Emits a single success value as soon as WorkManager subscribes, so the work finishes right
     * after it starts.
     */
    override fun createWork() = Single.just(Result.success())

    internal class AzureKeyVaultWorkerFactory(
            private val azureCredentialsManager: Provider<AzureCredentialsManagerImpl>,
            private val okHttpClient: Provider<OkHttpClient>,
            private val norsaLioManager: Provider<NorsaLioManager>) : WorkerCreator {
        // Resolves the credentials and repository providers each time a worker is built, but
        // passes the OkHttpClient provider itself, so no client is obtained at construction.
        override fun createWorker(context: Context, params: WorkerParameters) =
                AzureKeyVaultWorker(context, params, azureCredentialsManager.get(), okHttpClient, norsaLioManager.get())
    }

    class AzureKeyVaultScheduler(private val workManager: WorkManager) {

        fun enqueue() {
            // With KEEP, a call made while work under this name is still pending or running keeps
            // that work and drops the new request. Reading .result only fetches the operation's
            // future and does not wait on it.
            workManager.enqueueUniqueWork(
                    "AZURE_KEYVAULT_WORK",
                    ExistingWorkPolicy.KEEP,
                    buildRequest()
            ).result
        }

        /**
         * The request runs only while a network connection is available, and the tag lets callers
         * query or cancel this work as a group.
         */
        fun buildRequest() = OneTimeWorkRequest.Builder(AzureKeyVaultWorker::class.java)
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .addTag("AZURE_KEYVAULT_WORK_TAG")
                .build()

    }
}
