package com.tridium.aaphp.messages;

/**
 * Shared by the message classes, the proxy extension and the terminal job; no constant is read
 * through it.
 */
public interface AaPhpMessageConst
{
}
