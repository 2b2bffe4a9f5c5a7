/*
 * Base for the slot tool tasks: holds their shared options as Gradle properties, most of them
 * settable from the command line, turns include and exclude patterns into a set of Java source
 * files, and sends the slot tool's java.util.logging output to the Gradle logger. Subclasses call
 * setSlotomaticLog, then read getIncludedFiles and the option values while building a tool run.
 * Include and exclude fall back to the deprecated slotomatic.include and slotomatic.exclude
 * project properties, with a warning when those are used.
 */
package com.tridium.gradle.plugins.module.task;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;

import org.gradle.api.Action;
import org.gradle.api.DefaultTask;
import org.gradle.api.InvalidUserDataException;
import org.gradle.api.JavaVersion;
import org.gradle.api.logging.LogLevel;
import org.gradle.api.logging.Logger;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.SourceSet;
import org.gradle.api.tasks.SourceSetContainer;
import org.gradle.api.tasks.options.Option;
import org.gradle.api.tasks.util.PatternFilterable;
import org.gradle.work.DisableCachingByDefault;

@DisableCachingByDefault(because = "abstract super-class, not intended to be used directly")
public abstract class SlotomaticTask extends DefaultTask {
    @Internal
    @Option(option = "include", description = "Include pattern for slotomatic")
    public Property<String> getInclude() {
        return include;
    }

    @Internal
    @Option(option = "exclude", description = "Exclude pattern for slotomatic")
    public Property<String> getExclude() {
        return exclude;
    }

    @Internal
    @Option(option = "force", description = "Force recompile of all included files")
    public Property<Boolean> getForce() {
        return force;
    }

    @Internal
    @Option(option = "fail-fast", description = "Fail fast on invalid files")
    public Property<Boolean> getFailFast() {
        return failFast;
    }

    @Internal
    @Option(option = "encoding", description = "Character encoding for slotomatic")
    public Property<String> getEncoding() {
        return encoding;
    }

    @Internal
    @Option(option = "strict-annotation", description = "Fail if annotations are incorrect")
    public Property<Boolean> getStrictAnnotation() {
        return strictAnnotation;
    }

    @Internal
    public Property<JavaVersion> getJavaLanguageLevel() {
        return javaLanguageLevel;
    }

    @Internal
    public Property<Boolean> getSortImports() {
        return sortImports;
    }

    @Internal
    @Option(option = "preserve-date", description = "Do not update dates, even in force mode, if the slot code has not changed")
    public Property<Boolean> getPreserveDate() {
        return preserveDate;
    }

    /**
     * When true, getIncludedFiles demands include patterns and rejects any exclude pattern.
     */
    @Internal
    public Property<Boolean> getRequirePattern() {
        return requirePattern;
    }

    /**
     * Collects the matching Java files of the main and moduleTest source sets as one set of paths;
     * the set is empty only when no pattern was given, otherwise an empty match or a missing
     * required include throws InvalidUserDataException.
     */
    @Internal("Slotomatic does not support up-to-date checking")
    protected Set<Path> getIncludedFiles() {
        List<String> includes = extractPatterns(getInclude());
        List<String> excludes = extractPatterns(getExclude());

        // With requirePattern on, an exclude alone or include plus exclude fails here, before any
        // source set is read.
        if((requirePattern.get() && (includes.isEmpty() || !excludes.isEmpty()))) {
            throw new InvalidUserDataException("It is required to specify include (and only include) patterns for this version of Niagara");
        }

        if(includes.isEmpty() && excludes.isEmpty()) {
            return Collections.emptySet();
        }

        if(getLogger().isInfoEnabled()) {
            if(!includes.isEmpty()) {
                getLogger().info("Include patterns:");

                for(String include : includes) {
                    getLogger().info("  + " + include);
                }
            }

            if(!excludes.isEmpty()) {
                getLogger().info("Exclude patterns:");

                for(String exclude : excludes) {
                    getLogger().info("  - " + exclude);
                }
            }
        }

        // Each source set's Java tree keeps files that match an include and no exclude; with only
        // excludes given, Gradle treats the empty include list as matching everything, so every
        // Java file not excluded is kept.
        Action<PatternFilterable> excludeAction = tree -> {
            tree.include(includes);
            tree.exclude(excludes);
        };

        // Both the main and moduleTest source sets must exist; getByName throws for a missing
        // name.
        SourceSetContainer sourceSets = getProject().getExtensions().findByType(SourceSetContainer.class);
        Set<File> srcFiles = getFilteredFiles(sourceSets.getByName("main"), excludeAction);
        Set<File> srcTestFiles = getFilteredFiles(sourceSets.getByName("moduleTest"), excludeAction);
        // Paths are merged into a HashSet, so a file reached through both source sets appears once
        // and no order is kept.
        Set<Path> includedFiles = new HashSet<>();

        includedFiles.addAll(srcFiles.stream().map(File::toPath).collect(Collectors.toSet()));
        includedFiles.addAll(srcTestFiles.stream().map(File::toPath).collect(Collectors.toSet()));

        if(includes.isEmpty() && excludes.isEmpty() || !includedFiles.isEmpty()) {
            return includedFiles;
        }

        throw new InvalidUserDataException("include or exclude pattern specified but found no files matching");
    }

    // If a pattern looks like a class name, convert it to a file path pattern
    private static List<String> extractPatterns(Property<String> patternProperty) {
        if(!patternProperty.isPresent()) {
            return Collections.emptyList();
        }

        String patterns = patternProperty.get();
        List<String> extractedPatterns = new LinkedList<>();

        // Handle multiple patterns passed in
        String[] splitPatterns = patterns.split(",");

        // The comma split keeps surrounding spaces, so "a, b" gives "a" and " b"; String.split
        // drops trailing empty pieces.
        for(String pattern : splitPatterns) {
            // A pattern containing a slash is kept unchanged even when it also has dots, such as
            // pkg/sub/BThing.java.
            if(pattern.contains(".") && !pattern.contains("/")) {
                // Dots without any path separators look like a class name, so convert them to a path
                String extractedPattern = pattern.replaceAll("\\.", "/");

                // A last segment starting with "B" is treated as a class and gets the .java extension
                boolean isBog = false;
                String[] segments = extractedPattern.split("/");

                if(segments[segments.length - 1].startsWith("B")) {
                    isBog = true;
                }

                if(isBog) {
                    extractedPattern += ".java";
                }

                extractedPatterns.add(extractedPattern);
            } else {
                extractedPatterns.add(pattern);
            }
        }

        return extractedPatterns;
    }

    private static Set<File> getFilteredFiles(SourceSet sourceSet, Action<? super PatternFilterable> filter) {
        return sourceSet.getAllJava().matching(filter).getFiles();
    }

    // @formatter:off
    private final Property<String> include = getProject().getObjects().property(String.class).convention(
        getProject().provider(new GetPropertyAction("slotomatic.include")));
    /**
     * These conventions are lazy: the provider reading the deprecated project property runs when
     * the value is read, not when the task is created.
     */
    private final Property<String> exclude = getProject().getObjects().property(String.class).convention(
        getProject().provider(new GetPropertyAction("slotomatic.exclude")));
    private final Property<Boolean> force = getProject().getObjects().property(Boolean.class).convention(false);
    private final Property<Boolean> failFast = getProject().getObjects().property(Boolean.class).convention(false);
    private final Property<String> encoding = getProject().getObjects().property(String.class).convention("UTF-8");
    private final Property<Boolean> strictAnnotation = getProject().getObjects().property(Boolean.class).convention(false);
    private final Property<JavaVersion> javaLanguageLevel = getProject().getObjects().property(JavaVersion.class);
    private final Property<Boolean> sortImports = getProject().getObjects().property(Boolean.class).convention(false);
    private final Property<Boolean> preserveDate = getProject().getObjects().property(Boolean.class).convention(false);
    private final Property<Boolean> requirePattern = getProject().getObjects().property(Boolean.class).convention(false);
    // @formatter:on

    private class GetPropertyAction implements Callable<String> {
        GetPropertyAction(String property) {
            this.property = property;
            // Takes the text after the first dot as the matching option name, so
            // slotomatic.include gives include, as in --include.
            this.newCliOptionName = this.property.split("\\.")[1];
        }

        @Override
        public String call() throws Exception {
            // When the project property is present its value is returned as text with a
            // deprecation warning; otherwise null leaves the include or exclude property without a
            // value.
            if(getProject().getProviders().gradleProperty(property).forUseAtConfigurationTime().isPresent()) {
                getProject().getLogger().warn("The use of the " + property + " is deprecated. Use --" + newCliOptionName + " instead");

                return String.valueOf(getProject().property(property));
            }

            return null;
        }

        private final String property;
        private final String newCliOptionName;
    }

    // Send information back to the log
    protected void setSlotomaticLog() {
        // A new handler is built on each call and handed to the slot tool's static setter, so the
        // tool's records go to this project's logger.
        GradleLogHandler handler = new GradleLogHandler(getProject().getLogger());
        handler.setFormatter(new com.tridium.slottool.Slotomatic.SlotomaticLogFormatter());
        com.tridium.slottool.Slotomatic.setLogHandler(handler);
        // A level set on this task's logging wins; null means none was set, so the build's
        // start-parameter level is used.
        LogLevel gradleLogLevel = getLogging().getLevel();

        if(gradleLogLevel == null) {
            gradleLogLevel = getProject().getGradle().getStartParameter().getLogLevel();
        }

        // The Gradle level is turned back into a java.util.logging level, e.g. INFO becomes FINE
        // and LIFECYCLE becomes CONFIG, so the tool's logger drops records below what Gradle
        // shows.
        com.tridium.slottool.Slotomatic.getLogger().setLevel(GradleLogHandler.reverseLevelMap.get(gradleLogLevel));
    }

    private static class GradleLogHandler extends Handler {
        /**
         * This log level map performs translation between Gradle LogLevel
         * and java.util.logging Level.
         */
        private static final Map<Level, LogLevel> levelMap = new HashMap<>();
        /**
         * Inverse of levelMap, built once in the static block; each of the six Gradle levels
         * appears exactly once as a value, so the inversion has no key clash and covers every
         * Gradle LogLevel.
         */
        private static final Map<LogLevel, Level> reverseLevelMap;

        static {
            levelMap.put(Level.SEVERE, LogLevel.ERROR);
            // Tool INFO maps to Gradle QUIET, so those messages appear even when the build runs
            // with --quiet.
            levelMap.put(Level.INFO, LogLevel.QUIET);
            levelMap.put(Level.WARNING, LogLevel.WARN);
            levelMap.put(Level.CONFIG, LogLevel.LIFECYCLE);
            levelMap.put(Level.FINE, LogLevel.INFO);
            levelMap.put(Level.FINER, LogLevel.DEBUG);

            reverseLevelMap = levelMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
        }

        GradleLogHandler(Logger log) {
            this.log = log;
        }

        @Override
        public void publish(LogRecord record) {
            // Translates the record level, e.g. FINE to INFO, and drops the record when that
            // Gradle level is not enabled; the text comes from the formatter's formatMessage
            // rather than its full format.
            LogLevel targetLevel = levelMap.get(record.getLevel());

            if(log.isEnabled(targetLevel)) {
                log.log(targetLevel, getFormatter().formatMessage(record));
            }
        }

        /**
         * Nothing is buffered, since each record goes straight to the Gradle logger, so flush and
         * close have no work.
         */
        @Override
        public void flush() {
            // Does nothing
        }

        @Override
        public void close() throws SecurityException {
            // Does nothing
        }

        /**
         * The logger to send data to
         */
        private final Logger log;
    }
}
