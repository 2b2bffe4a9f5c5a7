package com.tridium.util.archive;

import java.io.File;
import java.io.IOException;

/**
 * Interface for a class that extracts some kind of target (e.g. a file or archive) to a known directory
 * @param <T> The type of the implementing class
 */
public interface TargetedExtractable<T extends TargetedExtractable<T>> {
    /**
     * Extract the target
     * @throws IOException If there is a problem extracting the target
     */
    void extract()
            throws IOException;

    /**
     * Set the destination directory where the extracted targets should be written
     * @param destinationDir The destination directory
     * @return This object
     */
    T setDestinationDir(File destinationDir);
}
