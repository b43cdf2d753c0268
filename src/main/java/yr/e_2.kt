package yr

/**
 * dagger.android.DaggerContentProvider under its shortened name.
 */
typealias e_2 = dagger.android.DaggerContentProvider
