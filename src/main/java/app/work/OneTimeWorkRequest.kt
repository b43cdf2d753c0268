/*
 * Builds a one-shot WorkRequest. The builder sets OverwritingInputMerger as the input merger, and
 * building fails for a request that combines backoff criteria with a device-idle constraint.
 */
package app.work

import androidx.work.ListenableWorker
import androidx.work.OverwritingInputMerger

class OneTimeWorkRequest(
    builder: Builder
) : WorkRequest(
    builder.id,
    builder.workSpec,
    builder.tags
) {
    companion object {
        @JvmStatic
        fun createFrom(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest {
            return Builder(workerClass).build()
        }
    }

    class Builder(
        workerClass: Class<out ListenableWorker>
    ) : WorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {
        init {
            workSpec.inputMergerClassName = OverwritingInputMerger::class.java.name
        }

        /**
         * Returns the concrete builder type so that chained base-class setters keep returning
         * Builder.
         */
        override fun getThis(): Builder {
            return this
        }

        override fun buildInternal(): OneTimeWorkRequest {
            // Builds the request unless backoff criteria are set and device idle is also required.
            if (!hasBackoffCriteria || !workSpec.constraints.requiresDeviceIdle()) {
                return OneTimeWorkRequest(this)
            }

            throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
        }
    }
}
