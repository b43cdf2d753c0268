/*
 * Turns the progress of WorkManager work tagged GET_REGISTERED_DEVICES_WORK_TAG into a
 * GetRegisteredDevicesStatus stream and merges it with internet connectivity. When the lifecycle
 * owner resumes, the tagged work's LiveData is observed, and each update maps the state of the
 * first WorkInfo onto statusSubject. combinedStatus pairs the latest worker status with the latest
 * internet status and shows NoInternetConnection in place of the worker status while the
 * connection is neither CONNECTED nor UNKNOWN.
 */
package ui.devices.networkstatus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import util.InternetConnectionStatus
import util.NetworkConnectionObserver

class GetRegisteredDevicesStatusObserver(networkConnectionObserver: NetworkConnectionObserver,
                                         private val workManager: WorkManager) : LifecycleObserver {

    /**
     * A PublishSubject replays nothing, so a status pushed before anyone subscribes to
     * combinedStatus never reaches that subscriber.
     */
    private val statusSubject = PublishSubject.create<GetRegisteredDevicesStatus>()

    /**
     * Lazy, so WorkManager is first queried on the first resume.
     */
    private val workInfoLiveData by lazy { workManager.getWorkInfosByTagLiveData("GET_REGISTERED_DEVICES_WORK_TAG") }

    /**
     * startWith gives combineLatest an InProgress value up front, because combineLatest emits only
     * once both sources have produced a value.
     */
    val combinedStatus: Observable<GetRegisteredDevicesStatus> =
            Observable.combineLatest(statusSubject.hide().startWith(GetRegisteredDevicesStatus.InProgress),
                    networkConnectionObserver.observeInternetStatus(),
                    { workerStatus: GetRegisteredDevicesStatus, internetStatus: InternetConnectionStatus ->
                        combineStatus(workerStatus, internetStatus)
                    })


    companion object {

        private fun onWorkInfoChanged(observer: GetRegisteredDevicesStatusObserver, info: List<WorkInfo>) {
            // Only the first WorkInfo for the tag is used; an empty list reports None.
            info.firstOrNull()?.let {
                when (it.state) {

                    WorkInfo.State.RUNNING,
                    WorkInfo.State.ENQUEUED -> {
                        observer.statusSubject.onNext(GetRegisteredDevicesStatus.InProgress)
                    }

                    WorkInfo.State.SUCCEEDED -> {
                        observer.statusSubject.onNext(GetRegisteredDevicesStatus.Completed)
                    }

                    WorkInfo.State.CANCELLED,
                    WorkInfo.State.FAILED,
                    WorkInfo.State.BLOCKED -> {
                        observer.statusSubject.onNext(GetRegisteredDevicesStatus.Error)
                    }
                }
            } ?: observer.statusSubject.onNext(GetRegisteredDevicesStatus.None)
        }

        private fun combineStatus(workerStatus: GetRegisteredDevicesStatus,
                          internetStatus: InternetConnectionStatus): GetRegisteredDevicesStatus {

            // UNKNOWN counts as online, so a missing connectivity reading never hides the worker
            // status.
            return if(internetStatus == InternetConnectionStatus.CONNECTED || internetStatus == InternetConnectionStatus.UNKNOWN) {
                workerStatus
            } else {
                GetRegisteredDevicesStatus.NoInternetConnection
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onStart(owner: LifecycleOwner) {
        // Clearing first keeps repeated resumes from stacking observers that would each push the
        // same update.
        workInfoLiveData.removeObservers(owner)
        workInfoLiveData.observe(owner) { onWorkInfoChanged(this, it) }
    }

}
