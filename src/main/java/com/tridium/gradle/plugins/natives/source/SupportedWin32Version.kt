/*
 * Lists the Windows versions that a Win32 build can declare support for, and each constant carries
 * a fixed brace-wrapped GUID string exposed through guid.
 */
package com.tridium.gradle.plugins.natives.source

enum class SupportedWin32Version(
    val guid: String
) {

  WINDOWS_VISTA_SERVER_2008("{e2011457-1546-43c5-a5fe-008deee3d3f0}"),
  WINDOWS_7_SERVER_2008_R2("{35138b9a-5d96-4fbd-8e2d-a2440225f93a}"),
  WINDOWS_8_SERVER_2012("{4a2f28e3-53b9-4441-ba9c-d69d4a4a6e38}"),
  WINDOWS_8_1_SERVER_2012_R2("{1f676c76-80e1-4239-95bb-83d0f6d0da78}"),
  WINDOWS_10_SERVER_2016("{8e0f7a12-bfb3-4fe8-b9a5-48fd50a15a9a}")

}
