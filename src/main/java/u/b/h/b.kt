package u.b.h

/**
 * dagger-android's DaggerAppCompatActivity (an AppCompatActivity that injects itself, and hands its own injector
 * to its fragments) under its shortened name.
 */
typealias b = dagger.android.support.DaggerAppCompatActivity
