// Stand-in for the Fetch download library's interrupt monitor under its shortened name (rr.l_2); the library is not
// served by Maven Central. A running download asks it whether it must stop.
package rr

interface l_2 {
    val isInterrupted: Boolean
}
