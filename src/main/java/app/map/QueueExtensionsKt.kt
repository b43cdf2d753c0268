package app.map

import java.util.Queue

inline fun <T> Queue<T>.drainQueue(block: (T) -> Unit) {
    do {
        val item = poll()
        if (item != null) {
            block(item)
        }
        // Drain queue if there are items
    } while (item != null)
}
