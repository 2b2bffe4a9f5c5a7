// Stand-in for the framework's cache of loaded images (com.tridium.gx.awt).
package com.tridium.gx.awt;

public final class ImageManager
{
  /** Drops cached images: none are cached here. */
  public static void trimAll() {}
  private ImageManager() {}
}
