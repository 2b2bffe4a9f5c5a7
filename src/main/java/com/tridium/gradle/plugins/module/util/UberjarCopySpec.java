/*
 * Supplies the sources of an uberjar copy lazily. The file collection is read only when call()
 * runs, not when this object is built. Each directory is passed through as it is, and each other
 * file is opened as a zip tree so its entries are merged in.
 */
package com.tridium.gradle.plugins.module.util;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.gradle.api.file.ArchiveOperations;
import org.gradle.api.file.FileCollection;

public class UberjarCopySpec implements Callable<Iterable<Object>>
{
  public UberjarCopySpec(ArchiveOperations archiveOperations, FileCollection uberjarConfiguration)
  {
    this.archiveOperations = archiveOperations;
    this.uberjarConfiguration = uberjarConfiguration;
  }

  /**
   * Directories are passed through as they are; every other file is expanded as a zip tree.
   */
  @Override
  public Iterable<Object> call() throws Exception
  {
    List<Object> objects = new LinkedList<>();
    for (File f : uberjarConfiguration)
    {
      if (f.isDirectory())
      {
        objects.add(f);
      }
      else
      {
        // Adds the archive's entries, not the archive file itself.
        objects.add(archiveOperations.zipTree(f));
      }
    }
    return objects;
  }

  private final ArchiveOperations archiveOperations;
  private final FileCollection uberjarConfiguration;
}
