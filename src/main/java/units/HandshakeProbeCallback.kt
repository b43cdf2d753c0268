package units

/** A measure of type [T] kept as one number: [rawValue] gives that number (an angle's radians). */
interface HandshakeProbeCallback<T> {
    fun rawValue(): Double
}
