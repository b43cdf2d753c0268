package schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's pool of background threads, for plain tasks ([execute]) and as an Rx [Scheduler]
 * ([scheduler]). Threads are created as needed and reused; none of them keeps the process alive.
 */
object BackgroundExecutor : Executor {

    private val threadCount = AtomicInteger()

    private val executor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { runnable ->
        Thread(runnable, "background-" + threadCount.incrementAndGet()).apply { isDaemon = true }
    })

    private val scheduler: Scheduler = Schedulers.from(executor)

    @JvmStatic
    fun getInstance(): BackgroundExecutor = this

    @JvmStatic
    fun scheduler(): Scheduler = scheduler

    override fun execute(command: Runnable) {
        executor.execute(command)
    }
}
