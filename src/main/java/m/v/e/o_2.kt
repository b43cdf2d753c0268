package m.v.e

/**
 * androidx.recyclerview's ListAdapter under its shortened name.
 */
typealias o_2<T, VH> = androidx.recyclerview.widget.ListAdapter<T, VH>
