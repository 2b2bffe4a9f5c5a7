package com.tridium.gradle.plugins.task;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.inject.Inject;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.OutputFile;
import org.gradle.api.tasks.TaskAction;
import org.gradle.work.DisableCachingByDefault;

/**
 * A Task implementation to generate a file
 */
@DisableCachingByDefault(
        because = "Not worth caching"
)
public abstract class GenerateFileTask extends DefaultTask {

    @Inject
    public GenerateFileTask() {
        // The task counts as up to date only when overwrite is off or unset and the output already
        // exists as a regular file. Because of that, a change to the text alone never rewrites an
        // existing file unless overwrite is true.
        getOutputs().upToDateWhen(t -> !getOverwrite().getOrElse(false) && getOutputFile().getAsFile().get().isFile());
    }

    /**
     * The text to be written to the file.
     */
    @Input
    public abstract Property<String> getText();

    /**
     * Whether to overwrite the output file if it
     * already exists. Defaults to <code>false</code>.
     */
    @Optional
    @Input
    public abstract Property<Boolean> getOverwrite();

    /**
     * The output file.
     */
    @OutputFile
    public abstract RegularFileProperty getOutputFile();

    @TaskAction
    public void writeFile() throws IOException {
        // FileWriter truncates any existing file and writes with the platform default charset.
        try (FileWriter fileWriter = new FileWriter(getOutputFile().getAsFile().get())) {
            fileWriter.write(getText().get());
        }
    }

}
