package com.tridium.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.util.TextUtil;

/**
 * The class hierarchy of the documented modules, persisted in the help folder as hierarchy.dat:
 * one line a class, "qualifiedName|subclass;subclass;...". It is read once, when first needed.
 */
public final class Hierarchy
{
  private Hierarchy() {}

  public static synchronized Hierarchy instance()
  {
    // Created lazily under the class lock, so concurrent callers share one instance.
    if (instance == null) instance = new Hierarchy();
    return instance;
  }

  /** Reads hierarchy.dat unless it was read already; without one the hierarchy is empty. */
  public synchronized void ensureDepersisted()
    throws IOException
  {
    // A non-null map marks the hierarchy as read, even when the file was missing. The file is not
    // read again afterwards.
    if (subclasses != null) return;
    Map<String, String[]> map = new HashMap<>();
    File file = new File(HelpSystem.HELP, "hierarchy.dat");
    if (file.isFile())
      try (BufferedReader in = new BufferedReader(new FileReader(file)))
      {
        for (String line; (line = in.readLine()) != null;)
        {
          // Lines without a '|', or with nothing before it, are skipped. A later line for the same
          // class replaces an earlier one.
          int sep = line.indexOf('|');
          if (sep > 0) map.put(line.substring(0, sep), TextUtil.split(line.substring(sep + 1), ';'));
        }
      }
    subclasses = map;
  }

  /** The direct subclasses (and implementors) of the class, as far as the hierarchy was read. */
  public synchronized String[] subclasses(String qualifiedName)
  {
    // Before ensureDepersisted has run, or for an unknown class, this returns an empty array,
    // never null.
    String[] subs = subclasses == null ? null : subclasses.get(qualifiedName);
    return subs == null ? new String[0] : subs;
  }

  private static Hierarchy instance;
  private Map<String, String[]> subclasses;
}
