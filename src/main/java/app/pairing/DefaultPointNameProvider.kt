package app.pairing

/**
 * The name that a line's named point gets in the web sync when it comes without a name of its own.
 */
interface DefaultPointNameProvider {
    val defaultPointName: String
}
