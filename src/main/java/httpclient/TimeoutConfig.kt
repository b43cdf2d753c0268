/*
 * Carries one immutable Long timeout value named timeoutMs.
 */
package httpclient

class TimeoutConfig(val timeoutMs: Long)
