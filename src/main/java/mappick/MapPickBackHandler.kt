package mappick

/** A screen that may take the back press: overridesBackPress tells whether handleBackPress runs. */
interface MapPickBackHandler {
    fun overridesBackPress(): Boolean

    fun handleBackPress()
}
