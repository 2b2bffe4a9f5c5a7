package com.tridium.util.archive;

import com.tridium.util.PosixUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

/**
 * Class for extracting a (possibly compressed) tar file
 */
public class TarExtractor extends ArchiveExtractor<TarExtractor> {

    public static final String COMPRESSION_NONE = "none";
    public static final String COMPRESSION_UNKNOWN = "unknown";

    public TarExtractor()
    {
        super();
    }

    public TarExtractor(File tarFile)
    {
        super(tarFile);
    }

    @Override
    public void extract()
            throws IOException
    {
        // Any existing destination is removed first, so a tar extraction always starts from an
        // empty directory; without a destination set, nothing is deleted before it defaults to the
        // archive's parent.
        if (this.destinationDir != null && this.destinationDir.exists()) {
            FileUtils.deleteDirectory(this.destinationDir);
        }
        super.extract();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // ArchiveExtractor implementation
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void processEntry(ArchiveEntry entry, ArchiveInputStream is)
            throws IOException
    {
        if (!(entry instanceof TarArchiveEntry)) {
            throw new IllegalArgumentException("Could not process entry");
        }
        TarArchiveEntry tarEntry = (TarArchiveEntry) entry;

        // Process entry
        String name = stripPathComponents(tarEntry.getName(), tarEntry.isDirectory());
        // Entries whose whole path was stripped away are skipped.
        if (name.isEmpty()) {
            return;
        }
        if (tarEntry.isDirectory()) {
            File directory = new File(this.destinationDir, name);
            checkInsideDestination(directory);
            Path createdDirectory = Files.createDirectories(directory.toPath());
            // createDirectories throws if a non-directory is in the way; this exists check is a
            // second guard.
            if (!createdDirectory.toFile().exists()) {
                throw new IOException("Could not create folder " + directory.toString());
            }
        } else if (tarEntry.isSymbolicLink()) {
            String linkName = tarEntry.getLinkName();
            File file = new File(this.destinationDir, name);
            checkInsideDestination(file);
            Path target = Paths.get(linkName);
            // A relative link target resolves against the link's own parent. Both the link
            // location and where it points must lie inside the destination.
            checkInsideDestination(file.toPath().getParent().resolve(target).toFile());
            // Symlinks are created as they are read, so the real-path check in
            // checkInsideDestination covers entries that come later through them.
            Files.createSymbolicLink(file.toPath(), target);
        } else if (tarEntry.isFile()) {
            File file = new File(this.destinationDir, name);
            checkInsideDestination(file);
            File parentDirectory = file.getParentFile();
            if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
                throw new IOException("Could not create parent folder(s) for " + file.getAbsolutePath());
            }
            try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
                // Copy file
                IOUtils.copy(is, fos);

                // Set file mode
                Set<PosixFilePermission> permissions = PosixUtils.convertToPosixFilePermissions(tarEntry.getMode() & 511);
                // Unless strict, the owner always gets write access, so extracted read-only files
                // can still be replaced or deleted.
                if (!this.strictPermissions) {
                    permissions.add(PosixFilePermission.OWNER_WRITE);
                }
                Files.setPosixFilePermissions(file.toPath(), permissions);
            } catch (UnsupportedOperationException ex) {
                /* no point in failing entirely because we cant set file permissions */
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessor/mutators
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the compression format for the tar file to be extracted. If {@code compression} is {@code "none"}, no
     * compression will be assumed. If {@code compression} is empty or {@code "unknown"}, the compression will be guessed
     * automatically. This is the default behavior.<br>
     * Note: By "automatically", no guesses are made for the actual compression format; only whether compression
     * is supported or not. An {@link IllegalArgumentException} will be thrown if {@code compression} is not
     * {@code "none"}, {@code "unknown"}, or empty, and the compression is not supported as a
     * {@link CompressorStreamFactory} name.
     * @param compression A {@link CompressorStreamFactory} name specifying the compression of the target.
     * @return This object.
     */
    public TarExtractor setCompression(String compression)
    {
        this.compression = compression;
        return this;
    }

    /**
     * Set whether the strict permissions in the archive should apply, or if slightly more relaxed permissions should be
     * provided (which is the default).
     *
     * @param strictPermissions Flag indicating if strict permissions should be used. Default: {@code false}.
     * @return This object.
     */
    public TarExtractor setStrictPermissions(boolean strictPermissions)
    {
        this.strictPermissions = strictPermissions;
        return this;
    }

    @Override
    protected ArchiveInputStream getInputStream(InputStream is)
    {
        CompressorInputStream cis;
        // "none" reads the stream as a plain tar.
        if (COMPRESSION_NONE.equals(this.compression)) {
            cis = null;
        } else if (this.compression.isEmpty() || COMPRESSION_UNKNOWN.equals(this.compression)) {
            try {
                cis = compressorStreamFactory.createCompressorInputStream(is);
            } catch (CompressorException ex) {
                // No compression known
                cis = null;
            }
        } else {
            try {
                // An explicitly named format that the factory cannot create is treated as a caller
                // error, not a fallback.
                cis = compressorStreamFactory.createCompressorInputStream(this.compression, is);
            } catch (CompressorException ex) {
                throw new IllegalArgumentException("Could not create compressor " + this.compression + " for target " +
                        this.archiveFile.getName(), ex);
            }
        }

        // If no compression is detected, then just use is
        return new TarArchiveInputStream(cis != null ? cis : is);
    }

    /////////////////////////////////////////////////////////////////////////////
    // Attributes
    /////////////////////////////////////////////////////////////////////////////

    private static final CompressorStreamFactory compressorStreamFactory = new CompressorStreamFactory();
    /**
     * Starts as "unknown", so compression is autodetected by default.
     */
    private String compression = COMPRESSION_UNKNOWN;

    private boolean strictPermissions = false;

}
