package library

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject

/**
 * ViewModel to expose a CollectionEvent PublishSubject throughout the app.
 */
class LibraryEventViewModel : ViewModel() {
    /**
     * A PublishSubject replays nothing; subscribers only get events sent after they subscribe.
     */
    val events: PublishSubject<CollectionEvent> = PublishSubject.create()
}
