package com.tridium.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tridium.exception.VerificationFailedException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveVerifierTest
{
  @TempDir Path dir;

  /** A jar whose manifest records the digest of {@code recorded} for a/name.txt holding {@code content}. */
  private Path jar(String name, String recorded, String content) throws Exception
  {
    Manifest mf = new Manifest();
    mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    Attributes attrs = new Attributes();
    // The manifest records the digest of recorded while the entry holds content, so a test gets a
    // mismatch only by passing two different strings.
    attrs.putValue("SHA-256-Digest", Base64.getEncoder().encodeToString(
      MessageDigest.getInstance("SHA-256").digest(recorded.getBytes(StandardCharsets.UTF_8))));
    // The per-entry manifest section is keyed by the exact zip entry name, so both are built as
    // "a/" + name + ".txt".
    mf.getEntries().put("a/" + name + ".txt", attrs);
    Path jar = dir.resolve(name + ".jar");
    // Closing the jar stream before returning writes the end of the archive, so the verifier reads
    // a whole jar.
    try (OutputStream os = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(os, mf))
    {
      out.putNextEntry(new ZipEntry("a/" + name + ".txt"));
      out.write(content.getBytes(StandardCharsets.UTF_8));
    }
    return jar;
  }

  @Test
  void verifiesDigestsAndRejectsChangedContent() throws Exception
  {
    ArchiveVerifier verifier = new ArchiveVerifier();
    verifier.verify(jar("one", "hello", "hello"), null);
    // the same instance verifies a second archive without the first one's entries
    verifier.verify(jar("two", "bye", "bye"), null);
    // "tampered" hashes differently from the recorded "hello", so verification must throw.
    assertThrows(VerificationFailedException.class, () -> verifier.verify(jar("bad", "hello", "tampered"), null));
  }
}
