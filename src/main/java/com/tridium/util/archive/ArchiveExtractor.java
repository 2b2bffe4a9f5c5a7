/*
 * Unpacks an archive file into a destination directory, with the format-specific work supplied by
 * subclasses. extract checks the state, defaults and creates the destination, and opens a buffered
 * stream on the archive. It wraps that stream with the subclass's getInputStream, then passes each
 * readable entry to processEntry in archive order. Subclasses use stripPathComponents and
 * checkInsideDestination, which read the destinationDir and stripComponents fields, to turn entry
 * names into safe output files. Setters return this cast to T so calls can be chained.
 */
package com.tridium.util.archive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.gradle.api.file.RelativePath;

/**
 * Base class for extracting archive files
 */
public abstract class ArchiveExtractor<T extends ArchiveExtractor<T>> implements TargetedExtractable<T> {

    protected ArchiveExtractor()
    {
    }

    protected ArchiveExtractor(File archiveFile)
    {
        this.archiveFile = archiveFile;
    }

    /**
     * Extracts the archive to the {@code destinationDir}. If no {@code destinationDir} was set using
     * {@link #setDestinationDir(File)}, the directory containing the archive is used.
     * @throws IOException If an IOException occurs during extraction or if the {@code destinationDir} is not or cannot
     * be made a directory.
     * @throws IllegalStateException If the archive file was not set.
     */
    @Override
    public void extract()
            throws IOException {
        // Verify state
        if (this.archiveFile == null) {
            throw new IllegalStateException("Cannot extract if an archive is not specified");
        }
        // The absolute form is needed because a bare name such as "a.zip" has a null parent, while
        // its absolute path has the working directory as its parent.
        if (this.destinationDir == null) {
            this.destinationDir = this.archiveFile.getAbsoluteFile().getParentFile();
        }
        // mkdirs returning false means the directory could not be created, so extraction stops
        // before any entry is read.
        if (!this.destinationDir.exists()) {
            if (!this.destinationDir.mkdirs()) {
                throw new IOException("Could not use destinationDir" + " " + this.destinationDir.toString());
            }
        }
        // This catches a destination that already exists as a regular file.
        if (!this.destinationDir.isDirectory()) {
            throw new IOException(this.destinationDir.getAbsolutePath() + " is not a directory");
        }

        // Extract
        try (InputStream extractorIs = new BufferedInputStream(new FileInputStream(this.archiveFile));
             ArchiveInputStream archiveIs = getInputStream(extractorIs)) {
            ArchiveEntry entry;
            while ((entry = archiveIs.getNextEntry()) != null) {
                // Entries whose data the stream reports it cannot read are skipped silently rather
                // than failing the whole extraction.
                if (!archiveIs.canReadEntryData(entry)) {
                    continue;
                }
                processEntry(entry, archiveIs);
            }
        }
    }

    protected abstract void processEntry(ArchiveEntry entry, ArchiveInputStream archiveIs)
            throws IOException;

    protected abstract ArchiveInputStream getInputStream(InputStream is);

    public T setArchiveFile(File archiveFile)
    {
        // This also rejects a second call after the file-taking constructor has set it.
        if (this.archiveFile != null) {
            throw new IllegalStateException("Cannot change archive file once set");
        }
        this.archiveFile = archiveFile;
        // The unchecked cast holds because T is declared as the concrete subclass itself.
        return (T) this;
    }

    @Override
    public T setDestinationDir(File destinationDir)
    {
        this.destinationDir = destinationDir;
        return (T) this;
    }

    public T setStripComponents(int stripComponents)
    {
        this.stripComponents = stripComponents;
        return (T) this;
    }

    protected String stripPathComponents(String path, boolean isDirectory) {
        if (stripComponents == 0) {
            return path;
        }

        // For example, "a/b/c.txt" with stripComponents 1 gives segments [a, b, c.txt] and returns
        // "b/c.txt". With 3 or more, no segment is left and "" is returned, which processEntry
        // implementations skip.
        RelativePath relativePath = RelativePath.parse(!isDirectory, path);
        String[] segments = relativePath.getSegments();
        String strippedPath = "";
        if (segments.length > stripComponents) {
            String[] newSegments = new String[segments.length - stripComponents];
            System.arraycopy(segments, stripComponents, newSegments, 0, newSegments.length);
            strippedPath = new RelativePath(isDirectory, newSegments).getPathString();
        }
        return strippedPath;
    }

    /**
     * Rejects entry paths (e.g. containing ".." or passing through symbolic links) that would resolve outside of the
     * {@code destinationDir}.
     */
    protected void checkInsideDestination(File file)
            throws IOException
    {
        // This is a lexical check: normalize folds "..", so with destination /out an entry of
        // "../x" becomes /x and fails. Path.startsWith compares whole components, so /out2 does
        // not match /out.
        Path destination = this.destinationDir.toPath().toAbsolutePath().normalize();
        Path path = file.toPath().toAbsolutePath();
        if (!path.normalize().startsWith(destination)) {
            throw new IOException("Entry is outside of the destination directory: " + file.getPath());
        }
        // The walk climbs to the nearest ancestor that exists on disk, because toRealPath needs an
        // existing file. Resolving that ancestor follows symbolic links, including ones created by
        // earlier entries, and compares the result with the real destination path.
        Path existing = path;
        while (existing != null && !Files.exists(existing)) {
            existing = existing.getParent();
        }
        if (existing != null && !existing.toRealPath().startsWith(this.destinationDir.toPath().toRealPath())) {
            throw new IOException("Entry is outside of the destination directory: " + file.getPath());
        }
    }

    ///////////
    // Attributes
    ///////////
    protected File archiveFile = null;
    protected File destinationDir = null;
    /**
     * This is the count of leading path segments dropped from each entry name; 0 keeps names
     * unchanged.
     */
    private int stripComponents = 0;

}
