package com.tridium.gradle.plugins.natives.extension

import com.tridium.gradle.plugins.natives.source.JavahSource
import org.gradle.api.Action
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.file.CopySpec

////////////////////////////////////////////////////////////////////////////////
// NiagaraNativeExtension
////////////////////////////////////////////////////////////////////////////////

/** Creates an [Action] from the [NamedDomainObjectContainer] to provide a list of copy specs that
 * map from the header name to the devkit directory.
 */
fun NamedDomainObjectContainer<JavahSource>.asCopyAction(): Action<in CopySpec> =
    Action { copySpec ->
        val headerToJavahSource = associateBy { "${it.src.get().replace('.', '_')}.h" }
        // Every copied file must be a header named after a javah `src` with dots turned to
        // underscores, for example `a.b.C` becomes `a_b_C.h`.
        copySpec.eachFile {
            val destinationDirectory = if (!headerToJavahSource.containsKey(it.name)) {
                // An unmatched header fails the copy instead of being placed in a default
                // directory.
                throw NoSuchElementException("No javah {} entry for header ${it.name} found")
            } else if (headerToJavahSource.getValue(it.name).npsdk.get()) {
                "npsdk/include/jni/" + it.name.split('_').last()
            } else {
                "tridium/include/jni/" + it.name.split('_').last()
            }
            // The destination keeps only the text after the last underscore, so `a_b_C.h` is
            // written as `.../jni/C.h`.
            it.path = destinationDirectory
        }
    }
