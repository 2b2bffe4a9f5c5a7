/*
 * Reports that npm found no global install of the named package.
 */
package com.tridium.gradle.plugins.node.task

class NodePackageNotFoundException(
    packageName: String,
    cause: Throwable? = null
) : RuntimeException("node package $packageName is not installed globally", cause)
