package m.b0.a.a

/**
 * androidx.vectordrawable's AnimatedVectorDrawableCompat under its shortened name.
 */
typealias c = androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
