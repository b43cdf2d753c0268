package app.ui.support

/** What the main screen runs each time it resumes, unless its ResumeHandlerGate is closed. */
fun interface ResumeHandler {
    fun handle()
}
