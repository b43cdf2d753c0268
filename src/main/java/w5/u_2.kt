package w5

/**
 * androidx.work.impl.model.WorkSpec under its shortened name.
 */
typealias u_2 = androidx.work.impl.model.WorkSpec
