package com.tridium.extensions

import org.gradle.api.file.CopySpec

/**
 * The copy of dists made by [fromDists]: where under the destination each dist goes, and whether
 * it goes into a folder named after its version. Everything else is the copy spec itself.
 */
class DistCopySpec(copySpec: CopySpec) : CopySpec by copySpec {
    /** Folder (relative to the copy's destination) the dists go into; none puts them at the top. */
    var destPath: Any? = null

    /** Puts each dist under a folder named after the version in its META-INF/dist.xml. */
    var includeVersion: Boolean = true
}
