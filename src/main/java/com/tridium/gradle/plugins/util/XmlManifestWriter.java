/*
 * Supplies, as a FileTree, the owning task's manifest XML written under manifestName in that
 * task's temporary directory, or an empty tree when output is suppressed.
 */
package com.tridium.gradle.plugins.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.baja.xml.XWriter;
import javax.inject.Inject;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.FileTree;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;

public abstract class XmlManifestWriter<T extends DefaultTask & XmlManifestTask<?>> implements Callable<FileTree> {

    private final T task;
    private final String manifestName;

    @Inject
    public XmlManifestWriter(T task, String manifestName) {
        this.task = task;
        this.manifestName = manifestName;
    }

    @Input
    public abstract Property<Boolean> getSuppressOutput();

    @Override
    public FileTree call() throws Exception {
        // An unset flag counts as false, so the manifest is written by default.
        if (!getSuppressOutput().getOrElse(false)) {
            // Create a new temporary file, then write the document to it.
            File manifestXml = new File(task.getTemporaryDirFactory().create(), manifestName);

            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(manifestXml));
                 XWriter writer = new XWriter(bos)) {
                writer.prolog();

                task.getXmlManifest().toElement().write(writer);
                bos.flush();
            }

            return getObjectFactory().fileCollection().from(manifestXml).getAsFileTree();
        } else {
            return getObjectFactory().fileCollection().getAsFileTree();
        }
    }

    /**
     * Gradle supplies the ObjectFactory by generating this getter for instances it creates; the
     * body runs only on an instance Gradle did not create.
     */
    @Inject
    protected ObjectFactory getObjectFactory() {
        throw new UnsupportedOperationException();
    }

}
