/*
 * Zero-argument callback whose invocation has no effect and returns Unit.
 */
package com.garmin.device.filetransfer.core.agent

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
