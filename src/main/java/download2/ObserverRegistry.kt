/*
 * Keeps at most one live DownloadGroup per group id and pushes the group's download list to it
 * whenever a download changes. Groups are held through weak references, so the registry never
 * keeps one alive. A cleared entry counts as absent and is replaced on the next lookup, while
 * removeCollectedObservers prunes such entries. Every method takes the same lock, and each patched
 * list comes from DownloadProvider, which replaces the download in memory without saving it.
 */
package download2

import app.download2.DownloadGroup
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2core.Reason
import observable.GroupObservable
import java.lang.ref.WeakReference

class ObserverRegistry(private val namespace: String, private val downloadProvider: DownloadProvider) {
    private val lock = Any()
    /**
     * Keyed by group id; values may be cleared references until removeCollectedObservers runs.
     */
    private val observers = mutableMapOf<Int,WeakReference<DownloadGroup>>()

    fun removeCollectedObservers() {
        synchronized(lock) {
            // Remove garbage collected download groups
            val it = observers.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                if (entry.value.get() == null) {
                    it.remove()
                }
            }
        }
    }

    fun removeAllObservers() {
        synchronized(lock) {
            observers.clear()
        }
    }

    fun getOrCreateObserver(groupId: Int, reason: Reason): DownloadGroup {
        synchronized(lock) {
            val oldObservers = observers[groupId]?.get()
            if (oldObservers != null) {
                return oldObservers
            } else {
                // A new group first receives the stored downloads, with no single changed
                // download.
                val newlyCreatedObserver = DownloadGroup(groupId, namespace).apply {
                    this.dispatchUpdate(downloadProvider.getGroupDownloads(groupId), null, reason)
                }
                observers[groupId] = WeakReference(newlyCreatedObserver)
                return newlyCreatedObserver
            }
        }
    }

    /**
     * Creates downloadGroup observer if it doesn't exist, and then notifies observer of update
     * notifyExistingObserver only dispatches if observer already exists
     */
    fun notifyDownloadUpdate(groupId: Int, download: Download, reason: Reason): GroupObservable {
        synchronized(lock) {
            // The JVM lock is reentrant, so this nested synchronized call does not block. A newly
            // created group therefore gets two dispatches: the stored list, then the patched one.
            val downloadGroup = getOrCreateObserver(groupId, reason)
            downloadGroup.dispatchUpdate(downloadProvider.updateDownloadInGroup(groupId, download),download, reason)
            return downloadGroup
        }
    }

    fun notifyExistingObserver(groupId: Int, download: Download, reason: Reason) {
        synchronized(lock) {
            observers[groupId]?.get()?.let {
                it.dispatchUpdate(downloadProvider.updateDownloadInGroup(groupId, download), download, reason)
            }
        }
    }
}
