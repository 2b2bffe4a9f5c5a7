/*
 * Unpacks zip archives by wrapping the archive stream in ZipArchiveInputStream and handling each
 * entry passed in by the base extraction loop. Each entry name is first shortened by
 * stripPathComponents. Directory entries are then created, and every other entry is written as a
 * regular file with its bytes copied. Both kinds are checked to lie inside the destination before
 * anything is written.
 */
package com.tridium.util.archive;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class ZipExtractor extends ArchiveExtractor<ZipExtractor> {

    public ZipExtractor()
    {
        super();
    }

    public ZipExtractor(File file)
    {
        super(file);
    }

    @Override
    protected void processEntry(ArchiveEntry entry, ArchiveInputStream is)
            throws IOException
    {
        // The base loop only supplies entries from the stream built in getInputStream, so this
        // guards against other callers.
        if (!(entry instanceof ZipArchiveEntry)) {
            throw new IllegalArgumentException("Expected ZipArchiveEntry, got " + entry.getClass().getName());
        }
        ZipArchiveEntry zipEntry = (ZipArchiveEntry) entry;

        // Process entry
        String name = stripPathComponents(zipEntry.getName(), zipEntry.isDirectory());
        // An empty name means stripping consumed every segment of this entry.
        if (name.isEmpty()) {
            return;
        }
        if (zipEntry.isDirectory()) {
            File directory = new File(this.destinationDir, name);
            checkInsideDestination(directory);
            Path createdDirectory = Files.createDirectories(directory.toPath());
            if (!createdDirectory.toFile().exists()) {
                throw new IOException("Could not create folder " + directory.toString());
            }
        } else {
            File file = new File(this.destinationDir, name);
            // The check runs before the parent folders or file are created, so nothing is written
            // outside the destination.
            checkInsideDestination(file);
            File parentDirectory = file.getParentFile();
            // Zips need not list directory entries before the files inside them, so missing
            // parents are created here.
            if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
                throw new IOException("Could not create parent folder(s) for " + file.getAbsolutePath());
            }
            // Only the output file is closed here. IOUtils.copy reads the archive stream up to the
            // end of the current entry, and extract's try block owns the archive stream and closes
            // it.
            try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
                // Copy file
                IOUtils.copy(is, fos);
            }
        }
    }

    @Override
    protected ArchiveInputStream getInputStream(InputStream is) {
        return new ZipArchiveInputStream(is);
    }
}
