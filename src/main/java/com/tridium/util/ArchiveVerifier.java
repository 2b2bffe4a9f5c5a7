package com.tridium.util;

import com.tridium.exception.VerificationFailedException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.gradle.api.UncheckedIOException;

/**
 * Provides verification for application archives (e.g. jar/jar.gz).
 * <p>
 * Provides the following verifications for each archive:
 * <ul>
 *   <li>Checksum of each file in the archive match the recorded value</li>
 *   <li>{@code MANIFEST.MF} contains an entry for each file in the archive</li>
 * </ul>
 *
 * @implNote This implementation does not verify the signature files (e.g.
 * {@code .SF},{@code .RSA}, etc) or directory entries (if any) within the archive.
 */
@SuppressWarnings("unused")
public final class ArchiveVerifier
{

  /**
   * Fails at construction if SHA-256 is unavailable, because the digest field is created during
   * instance initialization.
   */
  public ArchiveVerifier() throws NoSuchAlgorithmException
  {
  }

  public void verify(InputStream inputStream, String sigRoot)
  {
    try (ArchiveInputStream archiveInputStream = openArchive(inputStream))
    {
      verify(archiveInputStream, sigRoot);
    }
    catch (ArchiveException | IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public void verify(ArchiveInputStream archiveInputStream, String sigRoot)
  {
    reset();
    try
    {
      ArchiveEntry entry;
      // Directories and tar symlinks are skipped, so only file contents are digested and checked.
      while ((entry = archiveInputStream.getNextEntry()) != null) {
        if (entry.isDirectory())
          continue;
        String entryName = entry.getName();
        // Strips the sigRoot prefix by length only, so every entry name is assumed to begin with
        // it; a shorter name throws.
        if (sigRoot != null) 
          entryName = entryName.substring(sigRoot.length());
        
        if ((entry instanceof TarArchiveEntry) && (((TarArchiveEntry) entry).isSymbolicLink()))
          continue; /* don't need to process symlink entries */
        
        processEntry(archiveInputStream, entryName);
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }

    // Runs after all entries are read, because the manifest may come after the files it describes.
    validateEntries(entries, manifest);
  }

  /**
   * MANIFEST.MF becomes the reference manifest, signature files and their .SF manifests are not
   * digested, and every other entry, including other META-INF files, is checksummed under its
   * name.
   */
  private void processEntry(InputStream inputStream, String entryName) throws IOException
  {
    if (entryName.startsWith(JAR_METADATA_DIR))
    {
      if (entryName.equals(JAR_MANIFEST_FILENAME))
        manifest = new Manifest(inputStream);
      else if (entryName.endsWith(".SF"))
        signedManifests.add(new Manifest(inputStream));
      else if (!entryName.endsWith(".RSA") && !entryName.endsWith(".DSA") && !entryName.endsWith(".EC"))
        // if we aren't looking at a manifest or file used to sign manifests just checksum the bytes
        entries.put(entryName, calculateChecksum(digest, inputStream));
    }
    else
      entries.put(entryName, calculateChecksum(digest, inputStream));
  }

  /**
   * Accepts an unpacked directory (its sigRoot subdirectory must hold META-INF/MANIFEST.MF) or an
   * archive file, which may be compressed.
   */
  public void verify(Path target, String sigRoot)
  {
    if (Files.isDirectory(target))
    {
      reset();
      if (sigRoot == null)
        sigRoot = "";
      final Path realTarget = target.resolve(sigRoot);
      final Path manifestFile = realTarget.resolve(JAR_MANIFEST_FILENAME);

      if (!manifestFile.toFile().exists())
        throw new IllegalArgumentException("Root at " + realTarget.toString() + " is not signed");
      try (InputStream is = Files.newInputStream(manifestFile))
      {
        // The directory case loads the manifest up front so that a missing manifest fails before
        // any walk.
        manifest = new Manifest(is);
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }

      try
      {
        // Visiting the manifest during the walk replaces the manifest field with an equal copy.
        Files.walkFileTree(realTarget, new ArchiveWalker(realTarget));
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }
      validateEntries(entries, manifest);
    }
    else
    {
      try (InputStream is = new BufferedInputStream(new FileInputStream(target.toFile())))
      {
        verify(is, sigRoot);
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }
    }
  }

  /**
   * Compute the digest of the supplied input stream.
   * @implNote This does no resource management, the consumer of this method must handle closing the input stream.
   */
  private static String calculateChecksum(MessageDigest digest, InputStream is)
  {
    try
    {
      byte[] buffer = new byte[8192];
      int n = 0;
      while ((n = is.read(buffer, 0, buffer.length)) != -1)
      {
        digest.update(buffer, 0, n);
      }
      // digest() also resets the shared digest, so the next entry starts clean; this makes an
      // instance usable by one thread at a time.
      return Base64.getEncoder().encodeToString(digest.digest());
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Every digested entry must appear in the manifest with a matching SHA-256-Digest; manifest
   * entries with no matching file are not reported.
   */
  private static void validateEntries(Map<String, String> entries, Manifest manifest)
  {
    if (manifest == null)
      throw new IllegalStateException("No manifest found in archive?");
    for (Map.Entry<String, String> entry : entries.entrySet())
    {
      Attributes manifestAttributes = manifest.getAttributes(entry.getKey());
      if (manifestAttributes == null)
        throw new VerificationFailedException("Could not find manifest entry for " + entry.getKey());
      String checksum = manifestAttributes.getValue(MANIFEST_ATTR_SHA_256_DIGEST);
      if (checksum == null)
        throw new VerificationFailedException("Could not find checksum for " + entry.getKey());
      if (!checksum.equals(entry.getValue()))
        throw new VerificationFailedException(String.format("Checksum mismatch for %s: expected %s actual %s", entry.getKey(), checksum, entry.getValue()));
    }

  }

  /**
   * Produce an {@link ArchiveInputStream} from a supplied {@link InputStream}
   * @param inputStream a tar/jar archive, possibly gzip'd.
   * @return the archive stream, reading through a decompressor if the input is compressed
   */
  private static ArchiveInputStream openArchive(InputStream inputStream) throws ArchiveException
  {
    CompressorInputStream cis = null;
    try
    {
      // Input that is not a known compressed format throws here and is read as a plain archive;
      // the factory needs a stream that supports mark/reset to detect the format, so the
      // decompressed stream is buffered too.
      cis = compressorFactory.createCompressorInputStream(inputStream);
    }
    catch (CompressorException e)
    {
      cis = null;
    }
    return archiveFactory.createArchiveInputStream(cis != null ? new BufferedInputStream(cis) : inputStream);
  }

  /**
   * Walks a directory tree and feeds each regular file or symlink target to processEntry under its
   * path relative to the root.
   */
  private class ArchiveWalker extends SimpleFileVisitor<Path>
  {
    private final Path parent;

    public ArchiveWalker(Path parent)
    {
      this.parent = parent;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
    {
      if (attrs.isDirectory())
        return FileVisitResult.CONTINUE;
      else if (!(attrs.isRegularFile() || attrs.isSymbolicLink()))
        return FileVisitResult.CONTINUE;
      else
      {
        try (InputStream is = Files.newInputStream(file))
        {
          // Manifest keys use "/", whatever the platform separator.
          processEntry(is, parent.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/"));
        }
        return FileVisitResult.CONTINUE;
      }
    }
  }

  /**
   * Each verification starts from empty state, so one instance can verify several targets.
   */
  private void reset()
  {
    manifest = null;
    signedManifests.clear();
    entries.clear();
  }

  private Manifest manifest = null;
  private Set<Manifest> signedManifests = new HashSet<>();
  private Map<String, String> entries = new HashMap<>();
  private final MessageDigest digest = MessageDigest.getInstance("SHA-256");
  private static final String JAR_MANIFEST_FILENAME = "META-INF/MANIFEST.MF";
  private static final String JAR_METADATA_DIR = "META-INF/";
  private static final String MANIFEST_ATTR_SHA_256_DIGEST = "SHA-256-Digest";
  private static final ArchiveStreamFactory archiveFactory = new ArchiveStreamFactory();
  private static final CompressorStreamFactory compressorFactory = new CompressorStreamFactory();

}
