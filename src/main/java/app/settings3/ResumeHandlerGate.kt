package app.settings3

/** Tells the main screen whether its resume handler may run when it resumes. */
fun interface ResumeHandlerGate {
    fun isClosed(): Boolean
}
