/*
 * Holds d_2 tasks by download ID, and every map access is serialized on one lock object. Adding an
 * existing ID replaces its task, and d returns a copied list that callers can iterate without the
 * lock.
 */
package lr

class b_2(namespace: String) {
    private val c: String = namespace
    private val a = Any()
    private val b = mutableMapOf<Int, d_2>()

    fun a(downloadId: Int, task: d_2) {
        synchronized(a) {
            b[downloadId] = task
        }
    }

    fun b() {
        synchronized(a) {
            b.clear()
        }
    }

    fun c(downloadId: Int): Boolean = synchronized(a) {
        b.containsKey(downloadId)
    }

    fun d(): List<d_2> = synchronized(a) {
        b.values.toList()
    }

    fun e(id: Int) {
        synchronized(a) {
            // Calls k0(true) on the task before removing it, and an unknown ID does nothing. f
            // removes without that call.
            b[id]?.let { task ->
                task.k0(true)
                b.remove(id)
            }
        }
    }

    fun f(id: Int) {
        synchronized(a) {
            b.remove(id)
        }
    }
}
