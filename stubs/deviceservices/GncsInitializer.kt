// Stand-in for the app's initializer that the maker's notification (GNCS) library takes (see
// stubs/gncs/GncsSetup.kt); the library is not served, and nothing in this build asks the initializer
// for anything, so it carries no work of its own.
package deviceservices

import gncs.GncsSetup

object GncsInitializer : GncsSetup.Initializer
