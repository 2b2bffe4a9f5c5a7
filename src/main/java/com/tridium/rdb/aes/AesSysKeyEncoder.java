package com.tridium.rdb.aes;

/**
 * AesSysKeyEncoder encodes a database's secret values with the station's system key. A database
 * hands its encoder to its dialect; nothing in this tree encodes a value with it yet.
 */
public final class AesSysKeyEncoder
{
}
