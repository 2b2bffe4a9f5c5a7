package extensions

import com.google.gson.Gson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GsonExtensionsTest {
    @Test
    fun deepMergeRecursesObjectsConcatenatesArraysReplacesPrimitives() {
        val gson = Gson()
        val base = gson.toJsonTreeFromString("""{"karma":{"browsers":["Chrome"],"port":1,"keep":"a"},"x":"old"}""")
        base.merge(gson.toJsonTreeFromString("""{"karma":{"browsers":["Firefox"],"port":2},"x":"new","y":true}"""))
        // Parsed numbers are doubles, so port prints as 2.0; the replaced port also ends up after
        // keep.
        assertEquals(
            """{"karma":{"browsers":["Chrome","Firefox"],"keep":"a","port":2.0},"x":"new","y":true}""",
            base.toString())
    }
}
