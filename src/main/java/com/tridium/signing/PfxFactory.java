/*
 * Maps a vendor to the PFX key file and password for that vendor.
 */
package com.tridium.signing;

public interface PfxFactory
{
  PfxKey getPfxKey(String vendor);
}
