package com.tridium.gradle.plugins.niagara.task

/** The protocols a generated driver can talk, as named by the --protocols option. */
@Suppress("EnumEntryName")
enum class NDriverCommType { http, tcp, udp, serial }
