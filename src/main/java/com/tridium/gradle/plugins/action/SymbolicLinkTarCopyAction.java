/*
 * Writes a Gradle copy stream into a tar archive, storing symbolic links to files as tar symlink
 * entries that name the link target instead of copying the target's content. execute opens the
 * archive through the given compressor factory, wraps it in a tar stream and hands each file
 * detail the stream delivers to StreamAction, which writes one entry per detail. Entry write
 * failures become GradleException naming the detail and the archive; failures opening or closing
 * the archive are rethrown as UncheckedIOException.
 */
package com.tridium.gradle.plugins.action;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;
import org.gradle.api.GradleException;
import org.gradle.api.UncheckedIOException;
import org.gradle.api.file.FileCopyDetails;
import org.gradle.api.internal.file.CopyActionProcessingStreamAction;
import org.gradle.api.internal.file.archive.compression.ArchiveOutputStreamFactory;
import org.gradle.api.internal.file.copy.CopyAction;
import org.gradle.api.internal.file.copy.CopyActionProcessingStream;
import org.gradle.api.internal.file.copy.FileCopyDetailsInternal;
import org.gradle.api.logging.Logging;
import org.gradle.api.tasks.WorkResult;
import org.gradle.api.tasks.WorkResults;

public class SymbolicLinkTarCopyAction implements CopyAction {

  public SymbolicLinkTarCopyAction(File tarFile, ArchiveOutputStreamFactory compressor) {
    this.tarFile = tarFile;
    this.compressor = compressor;
  }

  /**
   * Resources close in reverse order, so the tar stream finishes its entries and trailer before
   * the compressed stream beneath it is closed.
   */
  public WorkResult execute(final CopyActionProcessingStream stream) {
    try (OutputStream outputStream = compressor.createArchiveOutputStream(tarFile);
         TarArchiveOutputStream tarOutputStream = new TarArchiveOutputStream(outputStream)) {
      // GNU long-name mode lets entry paths longer than the 100-character tar name field be
      // written instead of failing with an error.
      tarOutputStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
      stream.process(new StreamAction(tarOutputStream));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    // Reports work done even when the stream delivered no details.
    return WorkResults.didWork(true);
  }

  // @formatter:off
  private final File tarFile;
  private final ArchiveOutputStreamFactory compressor;
  // @formatter:on

  private class StreamAction implements CopyActionProcessingStreamAction {

    public StreamAction(TarArchiveOutputStream tarArchiveOutputStream) {
      this.tarArchiveOutputStream = tarArchiveOutputStream;
    }

    /**
     * Symlinks are tested before directories, so a link to a file becomes a link entry rather than
     * a copy of the file's content.
     */
    public void processFile(FileCopyDetailsInternal details) {
      File file;
      try {
        file = details.getFile();
      }
      // entries without a backing file cannot provide one
      catch(UnsupportedOperationException e) {
        // A detail with no file on disk is still archived when it is a directory; any other such
        // detail stops the copy.
        if(details.isDirectory()) {
          visitFolder(details);
          return;
        }
        throw new GradleException("Cannot process non-file: " + details.getPath(), e);
      }

      if (Files.isSymbolicLink(file.toPath())) {
        if(details.isDirectory()) {
          // A link to a directory is only logged: no entry of any kind is written for it.
          Logging.getLogger(getClass()).warn("Symbolic links to directories are not supported");
        }
        else {
          visitSymlink(details);
        }
      }
      else if (details.isDirectory()) {
        visitFolder(details);
      }
      else {
        visitFile(details);
      }
    }

    private void visitFile(FileCopyDetails details) {
      try {
        // Regular-file entry whose mode is the file-type bits 0100000 ORed with the permission
        // bits, so permissions 0644 give 0100644.
        TarArchiveEntry archiveEntry = new TarArchiveEntry(details.getRelativePath().getPathString(), TarConstants.LF_NORMAL);
        archiveEntry.setModTime(details.getLastModified());
        archiveEntry.setSize(details.getSize());
        archiveEntry.setMode(0100000 | details.getMode());
        tarArchiveOutputStream.putArchiveEntry(archiveEntry);
        // Content is streamed between putArchiveEntry and closeArchiveEntry; the size set above
        // must equal the number of bytes copied.
        details.copyTo(tarArchiveOutputStream);
        tarArchiveOutputStream.closeArchiveEntry();
      }
      catch (IOException e) {
        throw new GradleException(String.format("Could not add %s to TAR '%s'.", details, tarFile), e);
      }
    }

    private void visitFolder(FileCopyDetails details) {
      try {
        // Directory entries get a trailing slash and type bits 040000, so 0755 becomes 040755;
        // they carry no content, so put is followed directly by close.
        TarArchiveEntry archiveEntry = new TarArchiveEntry(details.getRelativePath().getPathString() + '/', TarConstants.LF_DIR);
        archiveEntry.setModTime(details.getLastModified());
        archiveEntry.setMode(040000 | details.getMode());
        tarArchiveOutputStream.putArchiveEntry(archiveEntry);
        tarArchiveOutputStream.closeArchiveEntry();
      }
      catch (IOException e) {
        throw new GradleException(String.format("Could not add %s to TAR '%s'.", details, tarFile), e);
      }
    }

    private void visitSymlink(FileCopyDetails details) {
      try {
        TarArchiveEntry archiveEntry = new TarArchiveEntry(details.getRelativePath().getPathString(), TarConstants.LF_SYMLINK);
        archiveEntry.setModTime(details.getLastModified());
        // default link mode in PAX is 0120000
        archiveEntry.setMode(0120000 | details.getMode());

        // The link target is read as stored, not resolved, so a relative target stays relative
        // inside the archive.
        Path target = Files.readSymbolicLink(details.getFile().toPath());
        archiveEntry.setLinkName(target.toString());

        // Like a directory, a symlink entry has no body; the target is carried only in the link
        // name.
        tarArchiveOutputStream.putArchiveEntry(archiveEntry);
        tarArchiveOutputStream.closeArchiveEntry();
      } catch (IOException e) {
        throw new GradleException(String.format("Could not add %s to TAR '%s'.", details, tarFile), e);
      }
    }

    // @formatter:off
    private final TarArchiveOutputStream tarArchiveOutputStream;
    // @formatter:on
  }
}
