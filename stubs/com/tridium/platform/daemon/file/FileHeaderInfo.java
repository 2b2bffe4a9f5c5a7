// Stand-in for the framework's header of a daemon file (com.tridium.platform.daemon.file).
package com.tridium.platform.daemon.file;

public final class FileHeaderInfo
{
  public FileHeaderInfo(String path, boolean directory, long size) { this.path = path; this.directory = directory; this.size = size; }
  public String toString() { return path + (directory ? "/" : " " + size + " bytes"); }
  private final String path;
  private final boolean directory;
  private final long size;
}
