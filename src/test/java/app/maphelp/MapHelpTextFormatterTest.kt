/*
 * Builds MapHelpTextFormatter on the application's resources and reads the description of the OSM
 * topo type, whose last line should give its scale range from 1:10,000 to 1:500,000.
 */
package app.maphelp

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import ui.map.help.MapTypeInfo

/** The map help's description of a map type, as its screens show it. */
@RunWith(RobolectricTestRunner::class)
class MapHelpTextFormatterTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theOsmDescriptionRunsFromTheMostToTheLeastDetailedScale() {
        // The resources belong to the Robolectric application, so the text is what the app's
        // string resources give for the default locale.
        val description = MapHelpTextFormatter(RuntimeEnvironment.getApplication().resources).getDescription(MapTypeInfo.OSM_TOPO_ACTIVE)
        assertEquals("Map detail from 1:10,000 to 1:500,000.", description.lines().last())
    }
}
