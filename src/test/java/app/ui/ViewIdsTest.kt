/*
 * Reads every name declared in the ids resource file and checks that, for all 57 of them, the
 * ViewIds constant of that name equals the generated R.id value.
 */
package app.ui

import com.talvenia.robert.pixart.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class ViewIdsTest {

    @Test
    fun everyIdTheAppDeclaresKeepsItsValue() {
        val declared = Regex("name=\"(\\w+)\"").findAll(File("src/main/res/values/ids.xml").readText()).map { it.groupValues[1] }.toList()
        assertEquals(57, declared.size)
        for (name in declared) {
            assertEquals(name, ViewIds::class.java.getField(name).getInt(null), R.id::class.java.getField(name).getInt(null))
        }
    }
}
