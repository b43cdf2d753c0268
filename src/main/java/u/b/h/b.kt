package u.b.h

/**
 * androidx.appcompat.app.AppCompatActivity under its shortened name.
 */
typealias b = androidx.appcompat.app.AppCompatActivity
