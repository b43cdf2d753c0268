/*
 * Public extension functions on a ServiceModule of worker results, each forwarding to a private
 * helper that passes one fixed ListenableWorker.Result to set and returns set's Boolean.
 */
package app.constraints

import androidx.work.ListenableWorker
import logging.WorkLogger
import service.ServiceModule

/**
 * Log tag built once by WorkLogger from a fixed name.
 */
val TAG: String = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")

fun ServiceModule<ListenableWorker.Result>.matchesNotRoamingNetwork(): Boolean = this.matchesNotRoaming()
fun ServiceModule<ListenableWorker.Result>.matchesNotMeteredNetwork(): Boolean = this.matchesNotMetered()

private fun ServiceModule<ListenableWorker.Result>.matchesNotRoaming(): Boolean = this.set(ListenableWorker.Result.a())

private fun ServiceModule<ListenableWorker.Result>.matchesNotMetered(): Boolean = this.set(ListenableWorker.Result.c())
