package com.tridium.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.PatternFilter;

/**
 * BajadocIndex loads up the bajadoc.dat file into memory
 * as an inverted index of entry criteria into full qualified
 * ORDs per component of the entry.
 *
 */
public final class BajadocIndex
{
  private BajadocIndex() {}

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static synchronized BajadocIndex instance()
  {
    if (instance == null)
      instance = new BajadocIndex();
    return instance;
  }

////////////////////////////////////////////////////////////////
// Lookup
////////////////////////////////////////////////////////////////

  /**
   * Find the first entry matching the specified pattern.
   *
   * @param pattern the pattern to find qualified names for such as
   *                "baja" or "BConfig*"
   * @param modulePart the modulePart to filter on for matches
   * @return the first match or null if no matches
   */
  public Entry getFirstEntry(String pattern, Optional<String> modulePart)
  {
    Entry[] entries = getEntries(pattern, modulePart);
    if (entries != null && entries.length > 0)
      return entries[0];
    return null;
  }

  /**
   * Get the entries for the specified pattern.
   *
   * @param pattern the pattern to find qualified names for such as
   *                "baja" or "BConfig*"
   * @param modulePart the modulePart to filter on for matches
   * @return an array of matches or null if no matches
   */
  public Entry[] getEntries(String pattern, Optional<String> modulePart)
  {
    if (!ensureTagsLoaded()) return null;

    Entry[] entries = lookup(pattern);
    if (entries == null || entries.length == 0) return null;

    // With no modulePart filter, the unfiltered lookup result is returned as it is.
    if (!modulePart.isPresent()) return entries;

    ArrayList<Entry> list = new ArrayList<>();
    for (Entry entry : entries)
    {
      if (modulePart.get().equals(entry.modulePart))
        list.add(entry);
    }
    if (list.isEmpty()) return null;
    return list.toArray(new Entry[list.size()]);
  }

  /**
   * Get the entries for the specified bajadoc qualified name.
   *
   * @param pkg the package part of the qualified name
   * @param cls the class part of the qualified name
   * @param modulePart the modulePart to filter on for matches
   * @return an array of matches or null if no matches
   */
  public Entry[] getEntries(String pkg, String cls, Optional<String> modulePart)
  {
    // cls is used as the lookup pattern, so a name like "BConfig*" is matched first and the
    // results are then narrowed to pkg.
    Entry[] entries = getEntries(cls, modulePart);
    if (entries == null) return null;

    ArrayList<Entry> list = new ArrayList<Entry>();
    for (int i=0; i<entries.length; ++i)
      if (pkg.equals(entries[i].pkg))
        list.add(entries[i]);

    if (list.isEmpty()) return null;
    return list.toArray(new Entry[list.size()]);
  }

  private Entry[] lookup(String pattern)
  {
    // see if pattern is a fully-qualified name
    if (qnames.containsKey(pattern))
      return new Entry[] { qnames.get(pattern) };

    // perform standard pattern lookup
    PatternFilter filter = new PatternFilter(pattern);
    List<Entry> found = new ArrayList<>();

    for (Tag tag : tags)
    {
      if (filter.accept(tag.name))
        Collections.addAll(found, tag.entries);
    }

    // Returns an empty array when no tag matches; getEntries turns that into null.
    return found.toArray(new Entry[found.size()]);
  }

  private synchronized boolean ensureTagsLoaded()
  {
    // With no help system the index is never loaded and every lookup returns null.
    if (!HelpSystem.exists()) return false;

    try
    {
      // Loads once; helpCreated() clears tags so that the next call reloads from the regenerated
      // file.
      if (tags == null) loadAllEntries();
      return true;
    }
    catch(IOException e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Drops the cached index so the next lookup rereads bajadoc.dat.
   */
  synchronized void helpCreated()
  {
    tags = null;
    qnames.clear();
  }

////////////////////////////////////////////////////////////////
// Load
////////////////////////////////////////////////////////////////

  private void loadAllEntries() throws IOException
  {
    try
    {
      PrivilegedExceptionAction<Void> action = () -> {
        List<Tag> tagList = new ArrayList<>();

        try (BufferedReader in = new BufferedReader(new FileReader(new File(HelpSystem.HELP, "bajadoc.dat"))))
        {
          String line = in.readLine();
          while(line != null)
          {
            // Each line is "tag|entry;entry;..." where each entry is
            // "modulePart:pkg:cls:docModule". With no '|', sep is -1, so the whole line is read as
            // entries and substring(0, -1) throws.
            int sep = line.indexOf('|');
            Entry[] entries = loadEntries(TextUtil.split(line.substring(sep+1), ';'));
            for (Entry e : entries)
            {
              // Only class-level entries go into qnames, keyed "pkg.cls"; a later line with the
              // same key replaces the earlier entry.
              if (e.cls != null)
                qnames.put(e.pkg + '.' + e.cls, e);
            }
            tagList.add(new Tag(line.substring(0, sep), entries));
            line = in.readLine();
          }
          // tags is assigned only after the whole file has been read, so a failed read leaves tags
          // null and the next lookup retries the load.
          tags = tagList.toArray(new Tag[tagList.size()]);
          return null;
        }
      };
      AccessController.doPrivileged(action);
    }
    catch(PrivilegedActionException pae)
    {
      pae.printStackTrace();
      // An IOException from the read is rethrown as is; any other checked failure is wrapped as a
      // runtime exception.
      if (pae.getException() instanceof IOException)
        throw (IOException)pae.getException();
      throw new BajaRuntimeException(pae.getException());
    }
  }

  private static Entry[] loadEntries(String[] str)
  {
    Entry[] entries = new Entry[str.length];
    for (int i=0; i<str.length; ++i)
      entries[i] = new Entry(TextUtil.split(str[i], ':'));
    return entries;
  }

////////////////////////////////////////////////////////////////
// Tag
////////////////////////////////////////////////////////////////

  static class Tag
  {
    Tag(String name, Entry[] entries)
    {
      this.name = name;
      this.entries = entries;
    }

    String name;
    Entry[] entries;
  }

////////////////////////////////////////////////////////////////
// Entry
////////////////////////////////////////////////////////////////

  /**
   * Entry is a tuple for a given component in the
   * bajadoc.dat file which is an inverted index
   * from bajadoc search tags into full qualified
   * ORDs.
   *
   */
  public static class Entry
  {
    Entry(String docModule, String modulePart, String pkg, String cls)
    {
      // A class entry needs its package, because ordString builds the path from pkg before cls.
      if (pkg == null && cls != null)
        throw new IllegalStateException();

      this.docModule = docModule.intern();
      this.modulePart = modulePart.intern();
      this.pkg = (pkg == null ? null : pkg.intern());
      this.cls = (cls == null ? null : cls.intern());
    }

    private Entry(String[] s)
    {
      // Empty or absent fields stay null, so "m::" gives a module-level entry whose ORD points at
      // module-index.bajadoc.
      if (s.length > 0 && !(s[0] == null || s[0].isEmpty())) this.modulePart = s[0].intern();
      if (s.length > 1 && !(s[1] == null || s[1].isEmpty())) this.pkg = s[1].intern();
      if (s.length > 2 && !(s[2] == null || s[2].isEmpty())) this.cls = s[2].intern();
      if (s.length > 3 && !(s[3] == null || s[3].isEmpty())) this.docModule = s[3].intern();
    }

    /**
     * Get the module which includes the documentation for this
     * entry.
     *
     * @return the module name
     */
    public String docModule() { return docModule; }

    /**
     * Get a full qualified module ORD for this entry.
     *
     * @return an ORD formed from ordString
     */
    public BOrd toOrd()
    {
      return BOrd.make(ordString());
    }

    /**
     * Get a full qualified module ORD string for this entry from
     * the form of {@code local:|module://<docModule>/doc/<modulePart>/<pkg>/<cls>.bajadoc}.
     *
     * @return an ORD string
     */
    public String ordString()
    {
      if( pkg == null )
      {
        //Bajadoc for the module itself.
        return String.format("local:|module://%s/doc/%s/module-index.bajadoc", docModule, modulePart);
      }

      String pkgPath = pkg.replace('.', '/');

      if( cls == null )
      {
        //Bajadoc for a package
        return String.format("local:|module://%s/doc/%s/%s/package-index.bajadoc", docModule, modulePart, pkgPath);
      }

      //Bajadoc for a class in a package in a module
      return String.format("local:|module://%s/doc/%s/%s/%s.bajadoc", docModule, modulePart, pkgPath, cls);
    }

    /**
     * Writes "modulePart:pkg:cls:docModule" with empty fields for nulls, the same layout the
     * String[] constructor parses.
     */
    String encodeForIndex()
    {
      StringBuilder sb = new StringBuilder();
      sb.append(modulePart).append(':');
      if (pkg != null) sb.append(pkg);

      sb.append(':');
      if (cls != null) sb.append(cls);

      sb.append(':');
      sb.append(docModule);

      return sb.toString();
    }

    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      sb.append(modulePart);
      if (pkg != null)
      {
        sb.append(':').append(pkg);
        sb.append(':');
        if (cls != null) sb.append(cls);
      }
      return sb.toString();
    }

    String docModule;
    String modulePart, pkg, cls;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final Map<String, Entry> qnames = new HashMap<>();

  private Tag[] tags;

  private static BajadocIndex instance;
}
