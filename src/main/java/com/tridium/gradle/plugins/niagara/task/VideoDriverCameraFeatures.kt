package com.tridium.gradle.plugins.niagara.task

/** The camera features a generated video driver can support, as named by --camera-features. */
@Suppress("EnumEntryName")
enum class VideoDriverCameraFeatures { panTilt, zoom, iris, focus, storePresets, moveToPreset }
