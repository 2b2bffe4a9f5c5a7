/*
 * Stand-in for the framework's slot-code tool (com.tridium.slottool.Slotomatic), which the
 * slotomatic and migrateSlotomatic tasks run in process. The tool itself regenerates the slot code
 * of each type from its annotations; this stand-in reads the given sources, finds the types
 * annotated @NiagaraType and logs the slots their annotations declare. It writes no source.
 */
package com.tridium.slottool;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Slotomatic
{
  public static Builder builder() { return new Builder(); }

  public static Logger getLogger() { return LOG; }

  public static void setLogHandler(Handler handler)
  {
    for (Handler h : LOG.getHandlers())
      LOG.removeHandler(h);
    LOG.setUseParentHandlers(false);
    LOG.addHandler(handler);
  }

  /** Formats a record as its message alone. */
  public static class SlotomaticLogFormatter extends Formatter
  {
    @Override
    public String format(LogRecord record) { return formatMessage(record) + System.lineSeparator(); }
  }

  public static final class Builder
  {
    public Builder withModulePath(Path modulePath) { this.modulePath = modulePath; return this; }
    public Builder withPaths(Collection<Path> paths) { this.paths.addAll(paths); return this; }
    public Builder withInputCharset(String charset) { this.charset = Charset.forName(charset); return this; }
    public Builder withJavaLanguageLevel(String level) { return this; }
    public Builder force(boolean force) { return this; }
    public Builder strictAnnotationMode(boolean strict) { return this; }
    public Builder failOnInvalidFile(boolean failFast) { this.failFast = failFast; return this; }
    public Builder sortImports(boolean sort) { return this; }
    public Builder preserveDate(boolean preserve) { return this; }
    public Builder migrate(boolean migrate) { this.migrate = migrate; return this; }
    public Builder migrate() { return migrate(true); }
    public Builder importFromModuleInclude(boolean importMetadata) { return this; }
    public Builder compile(boolean compile) { return this; }
    public Builder compile() { return this; }

    /** Reads each source and logs the slots of its annotated types; returns how many it found. */
    public int runSlotomatic()
    {
      int types = 0;
      for (Path path : paths)
      {
        Path file = modulePath == null ? path : modulePath.resolve(path);
        String text;
        try
        {
          text = new String(Files.readAllBytes(file), charset);
        }
        catch (IOException e)
        {
          if (failFast) throw new IllegalStateException("Cannot read " + file, e);
          LOG.warning("Cannot read " + file + ": " + e);
          continue;
        }
        if (!text.contains("@NiagaraType"))
          continue;
        types++;
        LOG.info((migrate ? "migrate " : "") + file.getFileName() + ": properties " + names(PROPERTY, text)
          + ", actions " + names(ACTION, text) + ", topics " + names(TOPIC, text));
      }
      return types;
    }

    private static List<String> names(Pattern pattern, String text)
    {
      List<String> names = new ArrayList<>();
      Matcher m = pattern.matcher(text);
      while (m.find())
        names.add(m.group(1));
      return names;
    }

    private Path modulePath;
    private final List<Path> paths = new ArrayList<>();
    private Charset charset = Charset.defaultCharset();
    private boolean failFast;
    private boolean migrate;
  }

  private static final Pattern PROPERTY = Pattern.compile("@NiagaraProperty\\(\\s*name\\s*=\\s*\"(\\w+)\"");
  private static final Pattern ACTION = Pattern.compile("@NiagaraAction\\(\\s*name\\s*=\\s*\"(\\w+)\"");
  private static final Pattern TOPIC = Pattern.compile("@NiagaraTopic\\(\\s*name\\s*=\\s*\"(\\w+)\"");
  private static final Logger LOG = Logger.getLogger("slotomatic");
}
