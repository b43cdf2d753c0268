package app.norsalio

import org.junit.Assert.assertEquals
import org.junit.Test

/** Search text that the online-find screen ranks library names by. */
class TextSimilarityTest {

    @Test
    fun textOfSeparatorsOnlyGivesItsLength() {
        // A typed space, or a name made only of dashes, splits into no words.
        assertEquals(9, TextSimilarity.averageWordDistance(" ", "Lake loop"))
        assertEquals(4, TextSimilarity.averageWordDistance("Lake", "--"))
    }
}
