package shared.core.common.util.dst

/**
 * A daylight-saving transition time that replaces the computed one in the time sent to devices:
 * [transitionMillis] is -1 while none is set; [isStart] tells whether it replaces the start of
 * daylight time (else its end).
 */
object DstTransitionOverride {

    @JvmStatic
    @Volatile
    var transitionMillis: Long = -1L

    @JvmStatic
    @Volatile
    var isStart: Boolean = false
}
