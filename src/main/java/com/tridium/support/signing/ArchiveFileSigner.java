package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.jar.JarArchiveEntry;
import org.apache.commons.compress.archivers.jar.JarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Signs zip, jar and tar archives (optionally gzipped) by adding digests of the entries to the
 * manifest and writing a signature file and a signature block for each alias.
 * <p>
 * When signature order is preserved, the existing signature entries are written before the
 * new ones; otherwise the new signatures are written first.
 */
public class ArchiveFileSigner
{
  ///////////////////////////////////////////////////////////////////
  // private static class ArchiveStreamUtil
  ///////////////////////////////////////////////////////////////////

  private static class ArchiveStreamUtil
  {
    /**
     * @return the archiver name (e.g. zip, jar), or null
     */
    public static String getArchiverName(ArchiveInputStream in)
    {
      // JarArchiveInputStream extends ZipArchiveInputStream, so the jar check must come first or
      // every jar would be reported as "zip".
      if (in instanceof JarArchiveInputStream)
        return "jar";
      else if (in instanceof ZipArchiveInputStream)
        return "zip";
      else if (in instanceof TarArchiveInputStream)
        return "tar";
      else
        return null;
    }


    public static ArchiveEntry createArchiveEntry(String archiverName, String entryName)
    {
      if (archiverName.equals("jar"))
        return new JarArchiveEntry(entryName);
      else if (archiverName.equals("zip"))
        return new ZipArchiveEntry(entryName);
      else if (archiverName.equals("tar"))
        return new TarArchiveEntry(entryName);
      else
        return null;
    }


    public static ArchiveInputStream getArchiveInputStream(File file, boolean isGzipped)
        throws IOException, ArchiveException
    {
      InputStream in;
      FileInputStream fin = new FileInputStream(file);
      if (isGzipped)
        in = new BufferedInputStream(new GZIPInputStream(fin));
      else
        in = new BufferedInputStream(fin);
      // ArchiveStreamFactory detects the format from the leading bytes, so it needs a stream with
      // mark/reset support; the BufferedInputStream provides it.
      return new ArchiveStreamFactory().createArchiveInputStream(in);
    }


    public static ArchiveOutputStream getArchiveOutputStream(File file, boolean isGzipped, String archiverName)
        throws IOException, ArchiveException
    {
      OutputStream out;
      if (isGzipped)
        out = new GZIPOutputStream(new FileOutputStream(file));
      else
        out = new FileOutputStream(file);
      return new ArchiveStreamFactory().createArchiveOutputStream(archiverName, out);
    }


    /**
     * The GZIPInputStream constructor reads and checks the gzip header right away, so a
     * ZipException here means the file has no gzip header.
     */
    public static boolean isGzipped(File file) throws IOException
    {
      try (FileInputStream fin = new FileInputStream(file))
      {
        try (GZIPInputStream ignored = new GZIPInputStream(fin))
        {
          return true;
        }
      }
      catch (ZipException err)
      {
        // not gzipped
      }
      return false;
    }


    /**
     * entry must be a ZipArchiveEntry or TarArchiveEntry.
     */
    public static void setTime(ArchiveEntry entry, long time)
    {
      if (entry instanceof ZipArchiveEntry)
      {
        ZipArchiveEntry zipArchiveEntry = (ZipArchiveEntry) entry;
        zipArchiveEntry.setTime(time);
      }
      else if (entry instanceof TarArchiveEntry)
      {
        TarArchiveEntry tarEntry = (TarArchiveEntry) entry;
        tarEntry.setModTime(time);
      }
      else
      {
        throw new InvalidParameterException("ZipArchiveEntry or TarArchiveEntry required to set time");
      }
    }


    /**
     * entry must be a ZipArchiveEntry or TarArchiveEntry.
     */
    public static void setSize(ArchiveEntry entry, long size)
    {
      if (entry instanceof ZipArchiveEntry)
      {
        ZipArchiveEntry zipArchiveEntry = (ZipArchiveEntry) entry;
        zipArchiveEntry.setSize(size);
      }
      else if (entry instanceof TarArchiveEntry)
      {
        TarArchiveEntry tarEntry = (TarArchiveEntry) entry;
        tarEntry.setSize(size);
      }
      else
      {
        throw new InvalidParameterException("ZipArchiveEntry or TarArchiveEntry required to set time");
      }
    }
  }

  ///////////////////////////////////////////////////////////////////
  // private static class ManifestSignature
  ///////////////////////////////////////////////////////////////////

  private static class ManifestSignature
  {
    byte[] sfBytes;
    String sfFileName;
    byte[] bkBytes;
    String bkFileName;
  }

  ///////////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////////

  private final ISigningProfile signingProfile;

  /**
   * See class javadoc
   */
  private boolean preserveSignatureOrder = false;


  /////////////////////////////////////////////////////////////////
  // class ArchiveFileSigner
  /////////////////////////////////////////////////////////////////

  public ArchiveFileSigner(ISigningProfile signingProfile)
  {
    this.signingProfile = signingProfile;
  }

  /**
   * Default: false
   */
  public boolean isPreserveSignatureOrder()
  {
    return preserveSignatureOrder;
  }

  public void setPreserveSignatureOrder(boolean preserveSignatureOrder)
  {
    this.preserveSignatureOrder = preserveSignatureOrder;
  }

  /**
   * Sign the source file and save it to the destination.
   * The destination can be the same as the source to perform an in-place signing.
   *
   * @param alias a valid key alias in the keystore
   * @param src the source file to sign
   * @param dest the destination file to create with the signature
   * @param sigName not used
   */
  public void signFile(String alias, Path src, Path dest, String sigName)
      throws Exception
  {
    signFile(alias, src, dest, sigName, "");
  }

  /**
   * Sign the source file and save it to the destination.
   * The destination can be the same as the source to perform an in-place signing.
   *
   * @param alias a valid key alias in the keystore
   * @param src the source file to sign
   * @param dest the destination file to create with the signature
   * @param sigName not used
   * @param sigRoot a String prepended to the start of the Manifest entries; generally ""
   */
  public void signFile(String alias, Path src, Path dest, String sigName, String sigRoot)
      throws Exception
  {
    signFile(Collections.singletonList(alias), src, dest, sigName, sigRoot);
  }

  /**
   * Sign the source file and save it to the destination.
   * The destination can be the same as the source to perform an in-place signing.
   *
   * @param aliases  valid key aliases in the keystore
   * @param src      the source file to sign
   * @param dest     the destination file to create with the signature
   * @param sigName  not used
   * @param sigRoot  a String prepended to the start of the Manifest entries; generally ""
   */
  public void signFile(Iterable<String> aliases, Path src, Path dest, String sigName, String sigRoot)
      throws Exception
  {
    if (src.equals(dest))
    {
      // The archive is written to a sibling "_signing" file and copied back, because the source
      // has to be read several times while the output is being written.
      Path tdest = src.resolveSibling(src.getFileName() + "_signing");
      doSignFile(aliases, src, tdest, sigName, sigRoot);
      FileUtils.copyFile(tdest.toFile(), dest.toFile(), true);
      Files.deleteIfExists(tdest);
    }
    else
    {
      doSignFile(aliases, src, dest, sigName, sigRoot);
    }
  }

  private void doSignFile(Iterable<String> aliases, Path src, Path dest, String sigName, String sigRoot)
      throws Exception
  {
    if (src.equals(dest))
    {
      throw new IllegalArgumentException("Cannot sign files in place");
    }

    String entryName;
    Manifest manifest = new Manifest();
    byte[] mfBytes = null;

    boolean wasSigned = false;

    boolean mfModified = false;
    // One digest instance serves every entry and section. Each digest() call resets it, so the
    // result of one entry never carries into the next.
    MessageDigest digest = MessageDigest.getInstance("SHA-256");

    ArchiveEntry mfEntry = null;

    boolean isGzipped = ArchiveStreamUtil.isGzipped(src.toFile());

    // read the existing manifest, if any

    List<String> sigFileNames = new ArrayList<>();
    try (ArchiveInputStream input = ArchiveStreamUtil.getArchiveInputStream(src.toFile(), isGzipped))
    {
      ArchiveEntry entry;
      while ((entry = input.getNextEntry()) != null)
      {
        // The name is compared without regard to case, so a lowercase "meta-inf/manifest.mf" is
        // still found as the existing manifest.
        if (entry.getName().equalsIgnoreCase(sigRoot + "META-INF/MANIFEST.MF"))
        {
          mfEntry = entry;
          mfBytes = getBytes(input);
          manifest.read(new ByteArrayInputStream(mfBytes));
          break;
        }
      }
    }

    String archiverName;
    try (ArchiveInputStream digestInput = ArchiveStreamUtil.getArchiveInputStream(src.toFile(), isGzipped))
    {
      archiverName = ArchiveStreamUtil.getArchiverName(digestInput);

      // If there wasn't a META-INF/MANIFEST.MF entry then we need to create one
      if (mfEntry == null)
      {
        Attributes mainAttr = manifest.getMainAttributes();
        mainAttr.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
        String javaVendor = System.getProperty("java.vendor");
        String jdkVersion = System.getProperty("java.version");
        mainAttr.putValue("Created-By", jdkVersion + " (" + javaVendor + ')');
        mfModified = true;
        mfEntry = ArchiveStreamUtil.createArchiveEntry(archiverName,sigRoot + "META-INF/MANIFEST.MF");
      }

      Map<String, String> symlinks = new HashMap<>();

      ArchiveEntry entry;
      while ((entry = digestInput.getNextEntry()) != null)
      {
        // The part below sigRoot is upper-cased so that signature files with lowercase extensions
        // are still recognised by isSigFile; sigRoot itself keeps its case.
        String name = entry.getName();
        if (name.startsWith(sigRoot))
          name = sigRoot + name.substring(sigRoot.length()).toUpperCase();

        // collect all existing signatures
        if (isSigFile(sigRoot, name))
        {
          wasSigned = true;
          // Only the base name is kept, for example "SIGNER" from "META-INF/SIGNER.SF".
          // getSigFileName checks new names against these so an existing signature is not
          // overwritten.
          String relName = name.substring(sigRoot.length());
          String sigFileName = FilenameUtils.getBaseName(relName);

          sigFileNames.add(sigFileName);
        }
        // add new digests
        else if (!entry.isDirectory() &&
                 !name.equals(sigRoot + "META-INF/MANIFEST.MF") &&
                 !isSigFile(sigRoot, name))
        {
          name = entry.getName();
          if (name.startsWith(sigRoot) &&
              !name.equals(sigRoot))
          {
            String relName = name.substring(sigRoot.length());

            // symlinks have no content of their own; they get their target's digest
            // once all entries have been read
            if (entry instanceof TarArchiveEntry)
            {
              TarArchiveEntry tarEntry = (TarArchiveEntry) entry;
              if (tarEntry.isSymbolicLink())
              {
                symlinks.put(relName, tarEntry.getLinkName());
                continue;
              }
            }

            // update an existing manifest entry in place, otherwise add a new one
            if (manifest.getAttributes(relName) != null)
            {
              // The digest is replaced only when it differs, so an unchanged entry leaves the
              // manifest untouched.
              if (updateDigest(relName, manifest, digestInput, digest))
              {
                mfModified = true;
              }
            }
            else
            {
              addDigest(relName, manifest, digestInput, digest);
              mfModified = true;
            }
          }
        }
      }

      // If we have symlinks, we need to add them to the manifest and update
      // the fully evaluated target digests as well.
      if (!symlinks.isEmpty())
      {
        mfModified = true;
        for (Map.Entry<String, String> symlink : symlinks.entrySet())
        {
          String link = symlink.getKey();
          String target = symlink.getValue();
          // Depth starts at 0. Each link that leads to another link adds one, and a chain deeper
          // than MAX_SYMLINK_DEPTH throws.
          addSymlink(manifest, digest, link, target, symlinks, 0);
        }
      }
    }

    // create new META-INF/MANIFEST.MF bytes, and ensure main section is the same
    if (mfModified)
    {
      // A new entry is created because the manifest bytes, and so the entry size, have changed.
      mfEntry = ArchiveStreamUtil.createArchiveEntry(archiverName,sigRoot + "META-INF/MANIFEST.MF");

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      manifest.write(bos);
      if (wasSigned)
      {
        byte[] newBytes = bos.toByteArray();
        if (mfBytes != null)
        {
          int newMainEnd = getNextSectionEnd(newBytes, 0);
          int origMainEnd = getNextSectionEnd(mfBytes, 0);
          if (newMainEnd == origMainEnd)
          {
            // If the rewritten main section has the same length, the original bytes are copied
            // over it. The main section then stays byte-for-byte the same, and so does its digest
            // in any existing .SF file.
            System.arraycopy(mfBytes, 0, newBytes, 0, origMainEnd);
          }
          else
          {
            // main section not same, so need to reassemble bytes
            byte[] lastBytes = new byte[origMainEnd + newBytes.length - newMainEnd];
            System.arraycopy(mfBytes, 0, lastBytes, 0, origMainEnd);
            System.arraycopy(newBytes, newMainEnd, lastBytes, origMainEnd, newBytes.length - newMainEnd);
            newBytes = lastBytes;
          }
        }
        mfBytes = newBytes;
      }
      else
      {
        mfBytes = bos.toByteArray();
      }
    }

    List<ManifestSignature> signatures = new LinkedList<>();
    for (String alias : aliases)
    {
      // All signatures share sigFileNames. Each call adds its own name, so two aliases with the
      // same first eight characters still get different files.
      signatures.add(generateSignatures(digest, mfBytes, alias, sigRoot, sigFileNames));
    }

    // create new archive

    try (ArchiveOutputStream out = ArchiveStreamUtil.getArchiveOutputStream(dest.toFile(), isGzipped, archiverName))
    {
      // write META-INF
      entryName = sigRoot + "META-INF/";
      out.putArchiveEntry(ArchiveStreamUtil.createArchiveEntry(archiverName,entryName));
      out.closeArchiveEntry();

      // write MANIFEST.MF right after META-INF/ and before the signatures
      ArchiveStreamUtil.setSize(mfEntry, mfBytes.length);
      out.putArchiveEntry(mfEntry);
      out.write(mfBytes);
      out.closeArchiveEntry();

      // The manifest and signature entries come directly after META-INF/, ahead of every other
      // entry.
      if (isPreserveSignatureOrder())
      {
        addOriginalSignatures(src, sigRoot, isGzipped, out);
        addNewSignatures(archiverName, signatures, out);
      }
      else
      {
        addNewSignatures(archiverName, signatures, out);
        addOriginalSignatures(src, sigRoot, isGzipped, out);
      }

      // write other entries
      try (ArchiveInputStream copyInput = ArchiveStreamUtil.getArchiveInputStream(src.toFile(), isGzipped))
      {
        ArchiveEntry entry;

        while ((entry = copyInput.getNextEntry()) != null)
        {
          String name = entry.getName();
          // These entries are left out because META-INF/, the manifest and the signatures have
          // already been written above.
          if (!name.equalsIgnoreCase(sigRoot + "META-INF/MANIFEST.MF") &&
              !name.equals(sigRoot + "META-INF/") &&
              !isSigFile(sigRoot, name))
          {
            writeEntry(entry, copyInput, out);
          }
        }
      }
    }
  }

  private void addNewSignatures(String archiverName, List<ManifestSignature> signatures, ArchiveOutputStream out)
      throws IOException
  {
    for (ManifestSignature signature : signatures)
    {
      ArchiveEntry sfFile = ArchiveStreamUtil.createArchiveEntry(archiverName,signature.sfFileName);
      ArchiveEntry bkFile = ArchiveStreamUtil.createArchiveEntry(archiverName,signature.bkFileName);

      // write .SF and .{RSA,DSA,EC} file

      long time = System.currentTimeMillis();
      ArchiveStreamUtil.setTime(sfFile, time);
      ArchiveStreamUtil.setTime(bkFile, time);
      ArchiveStreamUtil.setSize(sfFile, signature.sfBytes.length);

      out.putArchiveEntry(sfFile);
      out.write(signature.sfBytes);
      out.closeArchiveEntry();

      ArchiveStreamUtil.setSize(bkFile, signature.bkBytes.length);

      out.putArchiveEntry(bkFile);
      out.write(signature.bkBytes);
      out.closeArchiveEntry();
    }
  }

  private void addOriginalSignatures(Path src, String sigRoot, boolean isGzipped, ArchiveOutputStream out)
      throws IOException, ArchiveException
  {
    try (ArchiveInputStream input = ArchiveStreamUtil.getArchiveInputStream(src.toFile(), isGzipped))
    {
      ArchiveEntry entry;
      while ((entry = input.getNextEntry()) != null)
      {
        String name = entry.getName();
        if (isSigFile(sigRoot, name))
        {
          writeEntry(entry, input, out);
        }
      }
    }
  }

  private ManifestSignature generateSignatures(MessageDigest digest, byte[] mfBytes, String alias, String sigRoot,  List<String> sigFileNames)
      throws Exception
  {
    String keyAlg = signingProfile.getPrivateKeyAlgorithm(alias);

    // create the SF for every signature
    ManifestSignature signature = new ManifestSignature();

    Manifest sigFile = generateSigFile(mfBytes, digest);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    sigFile.write(bos);
    signature.sfBytes = bos.toByteArray();

    // create the signature block file
    signature.bkBytes = signingProfile.generateGenericSignature(alias, signature.sfBytes);

    String sigFileBaseName = getSigFileName(alias, sigFileNames);
    // record the name so that later signatures get a unique one
    sigFileNames.add(sigFileBaseName);
    signature.sfFileName = sigRoot + "META-INF/" + sigFileBaseName + ".SF";
    // The block file extension is the key algorithm name from the profile, for example ".RSA" next
    // to "SIGNER.SF".
    signature.bkFileName = sigRoot + "META-INF/" + sigFileBaseName + '.' + keyAlg;

    return signature;
  }

  private boolean isSigFile(String sigRoot, String name)
  {
    // This check is case-sensitive. Callers pass either the upper-cased name or the raw name.
    return name.startsWith(sigRoot + "META-INF/") &&
           (name.endsWith(".SF") || name.endsWith(".DSA") || name.endsWith(".RSA") || name.endsWith(".EC"));
  }

  private static byte[] getBytes(ArchiveInputStream in) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer, 0, buffer.length)) != -1)
      baos.write(buffer, 0, n);
    return baos.toByteArray();
  }

  /**
   * @return true if digest was updated due to change to value
   */
  private static boolean updateDigest(String entryName, Manifest manifest, ArchiveInputStream in, MessageDigest digest)
      throws IOException
  {
    Attributes attributes = manifest.getAttributes(entryName);
    String base64Digest = getDigest(in, digest);

    String digestName = digest.getAlgorithm() + "-Digest";
    String digestStr = attributes.getValue(digestName);

    if (!base64Digest.equalsIgnoreCase(digestStr))
    {
      attributes.putValue(digestName, base64Digest);
      return true;
    }

    return false;
  }

  // If the entry is part of a symlink, we need to traverse up the links until we find
  // the real target so we can generate a proper digest for it.
  private static void addSymlink(Manifest mf, MessageDigest digest, String link,
                                 String target, Map<String, String> links, int depth)
  {
    if (depth > MAX_SYMLINK_DEPTH)
    {
      throw new IllegalStateException("Maximum symlink depth of " + ArchiveFileSigner.MAX_SYMLINK_DEPTH + " reached; cannot sign");
    }

    String digestName = digest.getAlgorithm() + "-Digest";

    // FilenameUtils.concat resolves the target relative to the link's folder and normalises "..".
    // For example, "a/b/link" with target "../c" gives "a/c".
    String realTarget = getSymlinkTarget(link, target);
    // A target that is itself a link is resolved first, so its digest is already present when this
    // link copies it.
    if (links.keySet().contains(realTarget))
    {
      addSymlink(mf, digest, realTarget, links.get(realTarget), links, depth + 1);
    }

    updateSymlinkDigest(mf, digestName, link, realTarget);
  }

  private static String getSymlinkTarget(String link, String target)
  {
    String linkParent = FilenameUtils.getFullPath(link);
    String realTarget = FilenameUtils.concat(linkParent, target);
    if (realTarget == null)
    {
      throw new IllegalStateException(String.format("Cannot resolve %s -> %s in archive", link, target));
    }
    if (realTarget.startsWith("/"))
    {
      throw new IllegalStateException("Absolute symlink " + realTarget + " is not supported");
    }
    return realTarget;
  }

  private static void updateSymlinkDigest(Manifest manifest, String digestName, String link, String target)
  {
    // Unfortunately, we can't read and re-hash the target here because tar entries are streams,
    // so we don't have the raw bytes to hash. We also can't assume the target entry is ahead of
    // the link entry in the tar file, so we don't even know if we've seen a target yet.
    // So, for simplicity, we'll just use the target entry's digest in the link entry.
    // Since a well-formed tar can only have one entry by a given name, they are equivalent.
    Attributes targetAttributes = manifest.getAttributes(target);
    if (targetAttributes == null)
    {
      throw new IllegalStateException("Symlink " + link + " has invalid target " + target);
    }
    String targetDigest = targetAttributes.getValue(digestName);

    Attributes linkAttributes = manifest.getAttributes(link);
    if (linkAttributes == null)
    {
      linkAttributes = new Attributes();
      manifest.getEntries().put(link, linkAttributes);
    }

    linkAttributes.putValue(digestName, targetDigest);
  }

  private static String getDigest(ArchiveInputStream in, MessageDigest digest)
      throws IOException
  {
    int n;
    byte[] buffer = new byte[8192];
    while ((n = in.read(buffer, 0, buffer.length)) != -1)
      digest.update(buffer, 0, n);

    return Base64.getEncoder().encodeToString(digest.digest());
  }

  private static void addDigest(String entryName, Manifest manifest, ArchiveInputStream in, MessageDigest digest)
      throws IOException
  {
    String base64Digest = getDigest(in, digest);

    Attributes attributes = new Attributes();
    String digestName = digest.getAlgorithm() + "-Digest";
    attributes.putValue(digestName, base64Digest);
    manifest.getEntries().put(entryName, attributes);
  }

  private static void writeEntry(ArchiveEntry entry, ArchiveInputStream in, ArchiveOutputStream out)
      throws IOException
  {
    // A zip entry is copied into a new ZipArchiveEntry before it is written, instead of handing
    // the source entry to the output stream.
    if (entry instanceof ZipArchiveEntry)
      out.putArchiveEntry(new ZipArchiveEntry((ZipArchiveEntry) entry));
    else
      out.putArchiveEntry(entry);

    int n;
    byte[] buffer = new byte[8192];
    while ((n = in.read(buffer, 0, buffer.length)) != -1)
      out.write(buffer, 0, n);
    out.closeArchiveEntry();
  }

  private static int getNextSectionEnd(byte[] mfBytes, int offset)
  {
    int len = mfBytes.length;
    boolean allBlank = true;

    for (int i = offset; i < len; ++i)
    {
      switch (mfBytes[i])
      {
        // CR LF counts as one terminator. A line with no other bytes before its terminator marks
        // the end of the section.
        case 13:
          if (i < len && mfBytes[i + 1] == 10)
            ++i;
          if (allBlank || i == len - 1)
            return i + 1;
          allBlank = true;
          break;

        case 10:
          if (allBlank || i == len - 1)
            return i + 1;
          allBlank = true;
          break;

        default:
          allBlank = false;
      }
    }

    return -1;
  }

  private static Manifest generateSigFile(byte[] mfBytes, MessageDigest digest)
  {
    Manifest sigFile = new Manifest();
    Attributes mainAttributes = sigFile.getMainAttributes();
    mainAttributes.putValue(Attributes.Name.SIGNATURE_VERSION.toString(), "1.0");
    String version = System.getProperty("java.version");
    String javaVendor = System.getProperty("java.vendor");
    mainAttributes.putValue("Created-By", version + " (" + javaVendor + ')');
    mainAttributes.putValue(digest.getAlgorithm() + "-Digest-Manifest", getManifestDigest(mfBytes, digest));

    Map<String, Attributes> digests = getManifestEntryDigests(mfBytes, digest);
    // The main section is stored under a fixed key. It is taken out here so that it goes into the
    // main attributes of the .SF file, not into its entries.
    Attributes mainAttributeDigest = digests.remove("Manifest-Main-Attributes");
    mainAttributes.putValue(
        digest.getAlgorithm() + "-Digest-Manifest-Main-Attributes",
        mainAttributeDigest.getValue(digest.getAlgorithm() + "-Digest"));

    // add the rest of the digests
    Map<String, Attributes> entries = sigFile.getEntries();
    for (Map.Entry<String, Attributes> entry : digests.entrySet())
      entries.put(entry.getKey(), entry.getValue());

    return sigFile;
  }

  private static Map<String, Attributes> getManifestEntryDigests(byte[] mfBytes, MessageDigest digest)
  {
    Map<String, Attributes> digests = new HashMap<>();

    int len = 0;
    // When no further section end is found, len comes out so that offset becomes -1, which ends
    // the loop.
    for (int offset = 0; offset < mfBytes.length && offset > -1; offset += len)
    {
      // Each section is hashed over its raw bytes, including line ends and the blank line after
      // it, because the .SF digests cover the manifest exactly as written.
      len = getNextSectionEnd(mfBytes, offset) - offset;
      String sectionName = extractSectionName(mfBytes, offset, len);
      // Sections without a "Name: " first line get no digest.
      if (sectionName != null)
      {
        digest.update(mfBytes, offset, len);
        String digestString = Base64.getEncoder().encodeToString(digest.digest());
        Attributes attr = new Attributes();
        attr.putValue(digest.getAlgorithm() + "-Digest", digestString);
        digests.put(sectionName, attr);
      }
    }

    return digests;
  }

  /**
   * @return the name of the section starting at offset, or null if it has no Name attribute
   */
  private static String extractSectionName(byte[] mfBytes, int offset, int len)
  {
    // use a defined constant for the main section
    if (offset == 0)
      return "Manifest-Main-Attributes";

    // check first line
    if (!isNameAttr(mfBytes, offset, len))
      return null;

    // extract name value
    int nameLen = getEndOfFirstLine(mfBytes, offset) - offset + 1;
    StringBuilder nameBuilder = new StringBuilder(len);
    // Skips the six bytes of "Name: ".
    nameBuilder.append(new String(mfBytes, offset + 6, nameLen - 6, StandardCharsets.UTF_8));
    int i = offset + nameLen;
    // Skips the line terminator, which is two bytes for CR LF and one byte for LF.
    i += mfBytes[i] == '\r' ? 2 : 1;

    // adjust name over lines
    while ((i - offset < len) && mfBytes[i++] == ' ')
    {
      int wrapStart = i;
      while ((i - offset < len) && mfBytes[i++] != '\n')
      {
        // ignore
      }
      int wrapLen = i - wrapStart - (mfBytes[i - 2] == '\r' ? 2 : 1);
      nameBuilder.append(new String(mfBytes, wrapStart, wrapLen, StandardCharsets.UTF_8));
    }

    return nameBuilder.toString();
  }

  private static boolean isNameAttr(byte[] bytes, int start, int len)
  {
    // A section shorter than seven bytes cannot hold "Name: " and at least one character.
    if (len <= 6)
      return false;
    // The attribute name is matched without regard to case, but the colon and the space must
    // appear exactly.
    return (bytes[start] == 'N' || bytes[start] == 'n') && // name
           (bytes[start + 1] == 'a' || bytes[start + 1] == 'A') &&
           (bytes[start + 2] == 'm' || bytes[start + 2] == 'M') &&
           (bytes[start + 3] == 'e' || bytes[start + 3] == 'E') &&
           bytes[start + 4] == ':' &&
           bytes[start + 5] == ' ';
  }

  private static int getEndOfFirstLine(byte[] mfBytes, int offset)
  {
    int len = mfBytes.length;
    for (int i = offset; i < len; ++i)
    {
      if (mfBytes[i] == '\r' || mfBytes[i] == '\n')
        return i - 1;
    }
    return -1;
  }

  private static String getManifestDigest(byte[] mfBytes, MessageDigest digest)
  {
    digest.update(mfBytes, 0, mfBytes.length);
    return Base64.getEncoder().encodeToString(digest.digest());
  }

  private static String getSigFileName(String alias, List<String> existingNames)
  {
    // only 8 chars maximum
    if (alias.length() > 8)
      alias = alias.substring(0, 8);

    // capitalize
    alias = alias.toUpperCase();

    StringBuilder builder = new StringBuilder(alias.length());
    for (int j = 0; j < alias.length(); ++j)
    {
      char c = alias.charAt(j);

      // only A-Z, 0-9, -, _ are allowed
      if (!((c >= 'A' && c <= 'Z') ||
            (c >= '0' && c <= '9') ||
             c == '-' || c == '_'))
      {
        // anything that is not allowed is replaced with underscore
        c = '_';
      }
      builder.append(c);
    }

    String potentialName = builder.toString();

    // on a conflict with an existing name, replace the end of the name (from the 8th character)
    // with a counter. if the counter reaches its maximum, just bail.
    int count = 1;
    if (!existingNames.isEmpty())
    {
      // On a clash, a one-digit counter is appended to the first seven characters. For example,
      // "MYSIGNER" becomes "MYSIGNE1", then "MYSIGNE2".
      String baseName = potentialName.substring(0, Math.min(7, potentialName.length()));
      while (existingNames.contains(potentialName))
      {
        potentialName = baseName + (count++);
        if (count >= 10)
        {
          throw new IllegalStateException("Cannot generate unique signature for alias " + alias);
        }
      }
    }

    return potentialName;
  }

  private static final int DEFAULT_MAX_SYMLINK_DEPTH = 10;
  /**
   * The limit can be set with the system property niagara.signing.max_symlink_depth. A value that
   * is not a number falls back to 10.
   */
  private static final Integer MAX_SYMLINK_DEPTH = AccessController.doPrivileged(
      (PrivilegedAction<Integer>) () -> {
        try
        {
          return Integer.valueOf(
              System.getProperty("niagara.signing.max_symlink_depth",
                                 String.valueOf(ArchiveFileSigner.DEFAULT_MAX_SYMLINK_DEPTH)));
        }
        catch (NumberFormatException e)
        {
          return ArchiveFileSigner.DEFAULT_MAX_SYMLINK_DEPTH;
        }
      });
}
