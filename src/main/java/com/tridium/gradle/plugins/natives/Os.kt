package com.tridium.gradle.plugins.natives

///////////////////////////////////////////////////////////////////////////
// Os
///////////////////////////////////////////////////////////////////////////
/**
 * Defines the different operating systems the build can target.
 */
enum class Os {
  win32,
  linux,
  qnx,
  qnx7;

  val isPosix: Boolean
    get() = when (this) {
      win32 -> false
      linux, qnx, qnx7 -> true
    }

  val isWindows: Boolean
    get() = when (this) {
      win32 -> true
      linux, qnx, qnx7 -> false
    }

  /**
   * Platform directory that holds the include files for this OS.
   */
  val includeName: String
    get() = when (this) {
      win32, linux, qnx -> name
      // qnx7 has no include directory of its own and reuses the qnx headers.
      qnx7 -> "qnx"
    }
}
