/*
 * Builds a Throwable whose message carries both a Cloudflare ray id and an error message.
 */
package com.garmin.explore.sync.library.web

class CloudflareException private constructor(errorMessage: String) : Throwable(errorMessage) {
    companion object {
        fun create(rayId: String, errorMessage: String): CloudflareException {
            return CloudflareException("RayId: $rayId | errorMessage: $errorMessage")
        }
    }
}
