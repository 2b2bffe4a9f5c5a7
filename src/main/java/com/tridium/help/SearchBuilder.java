/*
 * Builds a full-text search index from help files read either from a zip archive or from a
 * directory tree. Each .html, .bajadoc, .java or .txt file gets its name appended to
 * documents.dat, and the byte offset of that record becomes its document id. The file is then
 * split into lowercase tokens, and each token's word position is recorded under that id in the
 * in-memory words map. persist writes that map as three linked files: words.dat points into
 * worddocs.dat, which points into postings.dat. startNextDocument must run before each indexFile
 * call, because docId and wnum are shared fields.
 */
package com.tridium.help;

import com.tridium.html.util.HtmlTokenizer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.nre.util.TextUtil;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * SearchBuilder builds the full-text search index files
 * (words, word documents, postings and documents) for help content.
 */
public class SearchBuilder
{
  /**
   * Tokens are split on whitespace, punctuation and symbols, so a lowercased "BOrd.make(x)" yields
   * "bord", "make" and "x".
   */
  private final static String DELIM = " \"\t\n\r\f.,-?;:[](){}!'<>/#$|+=\\/*&©®`~@%^";

  ///////////////////////////////////////////////////////////////////////////
  // SearchBuilder public API
  ///////////////////////////////////////////////////////////////////////////

  public void build(File base, ZipFile zip)
    throws Exception
  {
    // make index
    makeIndex(base, zip);
    // makeIndex has already written and closed documents.dat and filled words; persist writes the
    // other three files and then sets words to null, so a builder produces only one index.
    persist(base);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Index
  ///////////////////////////////////////////////////////////////////////////

  private void persist(File base)
    throws Exception
  {
    // persist index
    RandomAccessFile dat = createRandomAccessFile(base, "words.dat");
    RandomAccessFile wordDocsDat = createRandomAccessFile(base, "worddocs.dat");
    RandomAccessFile postingsDat = createRandomAccessFile(base, "postings.dat");
    {
      // Each words.dat record is the UTF word plus an int offset into worddocs.dat, taken as that
      // file's current length; this works because every write appends.
      for( Iterator<String> wordIter=words.keySet().iterator(); wordIter.hasNext(); )
      {
        String word = wordIter.next();
        Map<Integer, List<Integer>> wordDocs = words.get(word);

        dat.writeUTF(word);
        dat.writeInt((int)wordDocsDat.length());
        // A worddocs.dat block is a short document count, then for each document its id, an int
        // offset into postings.dat and a short position count.
        wordDocsDat.writeShort(wordDocs.size());
        for( Iterator<Integer> docIter=wordDocs.keySet().iterator(); docIter.hasNext(); )
        {
          Integer docId = docIter.next();
          List<Integer> postings = wordDocs.get(docId);
          wordDocsDat.writeInt(docId.intValue());
          wordDocsDat.writeInt((int)postingsDat.length());
          wordDocsDat.writeShort(postings.size());
          // Positions are written as shorts in the order they were added, which is ascending
          // within a document.
          for( int i=0; i<postings.size(); ++i )
            postingsDat.writeShort(postings.get(i).intValue());
        }
      }
    }
    dat.close();
    wordDocsDat.close();
    postingsDat.close();
    // Dropping the map before System.gc lets the large index be reclaimed once it is on disk.
    words = null;
    System.gc();
  }

  private RandomAccessFile createRandomAccessFile(File base, String name)
    throws Exception
  {
    File file = new File(base, name);
    // The old file is deleted first because mode "rw" does not truncate, so a longer previous file
    // would leave stale bytes after the new data.
    if (file.exists()) file.delete();
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    // Every index file starts with the "3.0" header, which writeUTF stores in 5 bytes (a 2-byte
    // length plus 3 chars), so the first record offset in each file is 5.
    raf.writeUTF("3.0");
    return raf;
  }

  private void loadWord(String word)
  {
    // stop word check
    if (Searcher.STOP_WORDS.contains(word)) return;

    // A word not seen before gets a new document map; otherwise the current document's position
    // list is fetched or created. wnum is only incremented for tokens that pass the stop-word
    // check, so if the first token is a stop word, the next token gets position 0.
    Map<Integer, List<Integer>> wordDocs = words.get(word);
    if (wordDocs == null)
    {
      wordDocs = new HashMap<Integer, List<Integer>>();
      words.put(word, wordDocs);
      List<Integer> postings = new ArrayList<Integer>();
      wordDocs.put(docId, postings);
      postings.add(new Integer(wnum++));
    }
    else
    {
      List<Integer> postings = wordDocs.get(docId);
      if (postings == null)
      {
        postings = new ArrayList<Integer>();
        wordDocs.put(docId, postings);
      }
      postings.add(new Integer(wnum++));
    }
  }

  /**
   * Only text content reaches loadWord; the empty handlers drop comments and tags, including tag
   * attribute values.
   */
  private class HtmlParser extends HtmlTokenizer
  {
    @Override
    public void handleText(String str)
    {
      StringTokenizer parser = new StringTokenizer(TextUtil.toLowerCase(replaceLiterals(str)), SearchBuilder.DELIM);
      while (parser.hasMoreTokens())
        loadWord(parser.nextToken());
    }

    @Override
    public void handleComment(String str)
    {
    }

    @Override
    public void handleStartTag(int row, String str, Map<String, String> attribs)
    {
    }

    @Override
    public void handleEndTag(int row, String str)
    {
    }
  }

  /**
   * Recursively indexes an element's text and only its name, class and qualifiedName attributes,
   * passing each through htmlParser so they are tokenized by handleText.
   */
  private void loadBajadocElement(XElem parentElm)
    throws Exception
  {
    String text = parentElm.string();
    if (text != null)
      htmlParser.parse(text);
    for (int i=0; i<parentElm.attrSize(); ++i)
    {
      String name = parentElm.attrName(i);
      if (name.equals("name") || name.equals("class") || name.equals("qualifiedName"))
        htmlParser.parse(parentElm.attrValue(i));
    }
    XElem[] kidElms = parentElm.elems();
    for (int i=0; i<kidElms.length; ++i)
    {
      loadBajadocElement(kidElms[i]);
    }
  }

  private void loadBajadoc(InputStream in)
    throws Exception
  {
    XElem rootElem = XParser.make(in).parse(false);
    // The root element's own text and attributes are not indexed, only those of its descendants.
    XElem[] kidElms = rootElem.elems();
    for (int i=0; i<kidElms.length; ++i)
    {
      loadBajadocElement(kidElms[i]);
    }
  }

  private void loadText(InputStream stream)
    throws Exception
  {
    // we could do something with line #'s
    BufferedReader in = new BufferedReader(new InputStreamReader(stream));
    String line;
    while ((line = in.readLine()) != null)
    {
      StringTokenizer parser = new StringTokenizer(TextUtil.toLowerCase(HtmlTokenizer.replaceLiterals(line)), DELIM);
      while (parser.hasMoreTokens())
        loadWord(parser.nextToken());
    }
  }

  private void makeIndex(File base, ZipFile zip)
    throws Exception
  {
    // makeIndex writes only documents.dat, one name record per indexed entry in the zip's
    // enumeration order.
    RandomAccessFile documents = createRandomAccessFile(base, "documents.dat");

    for(Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();)
    {
      ZipEntry entry = entries.nextElement();
      String name = entry.getName();
      if( !isFileTypeForIndexing(name) ) continue;

      // The document must be started before indexing so that words are stored under the new id
      // with positions restarting at 0; the try block closes the entry stream.
      this.startNextDocument(documents, name);
      try(BufferedInputStream bin = new BufferedInputStream(zip.getInputStream(entry)))
      {
        indexFile(name, bin);
      }
    }

    documents.close();
  }

  /**
   * docId is the byte offset of the current document's name record in documents.dat, not a
   * sequential count; wnum is the next word position within that document.
   */
  private Integer docId;
  private int wnum;

  private void startNextDocument(RandomAccessFile documents, String name) throws Exception
  {
    docId = storeDocument(documents, name);
    wnum  = 0;
  }

  /**
   * Check if we index this type of file.
   */
  private static boolean isFileTypeForIndexing(String name)
  {
    // The suffix test is case-sensitive, so a name like "Page.HTML" is skipped.
    return name.endsWith(".html")
            || name.endsWith(".bajadoc")
            || name.endsWith(".java")
            || name.endsWith(".txt");
  }

  private void indexFile(String name, BufferedInputStream in) throws Exception
  {
    // The branches match the suffixes accepted by isFileTypeForIndexing; any other name would be
    // registered as a document and left with no words.
    if (name.endsWith(".html"))
      htmlParser.parse(in, false);
    else if (name.endsWith(".bajadoc"))
      loadBajadoc(in);
    else if (name.endsWith(".java") || name.endsWith(".txt"))
      loadText(in);
  }

  private Integer storeDocument(RandomAccessFile documents, String name) throws Exception
  {
    // The id is the file length before the write: with only the 5-byte header present, the first
    // document gets id 5.
    Integer ofs = new Integer((int)documents.length());
    documents.writeUTF(name);
    return ofs;
  }

  /**
   * Index files in source directory.
   *
   * @param src Source directory of files to index.
   * @param dst Destination directory of index files.
   */
  public static void indexSourceDirectory(File src, File dst)
  {
    // A missing or non-directory source does nothing, and errors are printed rather than thrown.
    if (src.exists() && src.isDirectory())
    {
      try
      {
        doIndexSourceDir(src.toPath(), dst.toPath());
      }
      catch (Exception e)
      {
        System.out.println("index [ERROR: could not index - " + e.getMessage() + ']');
        e.printStackTrace();
      }
    }
  }

  private static void doIndexSourceDir(final Path src, final Path dst) throws Exception
  {
    if (!Files.exists(dst)) Files.createDirectories(dst);

    SearchBuilder builder = new SearchBuilder();
    RandomAccessFile documents = builder.createRandomAccessFile(dst.toFile(), "documents.dat");

    Files.walkFileTree(src, new SimpleFileVisitor<Path>()
    {
      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
      {
        // Separators are normalized so that names in documents.dat use '/' on every platform, e.g.
        // "sub\a.html" becomes "sub/a.html".
        String path = src.relativize(file).toString().replace('\\', '/');

        if( isFileTypeForIndexing(path) )
        {
          try( BufferedInputStream in = new BufferedInputStream(Files.newInputStream(file, StandardOpenOption.READ)) )
          {
            // If the file cannot be opened, no document record is written; if indexing fails
            // partway, the record and the words loaded so far remain, and the walk continues.
            builder.startNextDocument(documents, path);
            builder.indexFile(path, in);
          }
          catch(Exception e)
          {
            System.out.println("index [ERROR: failed to index document " + path + ": " + e.getMessage() + ']');
          }
        }

        return FileVisitResult.CONTINUE;
      }
    });

    documents.close();
    // documents.dat is closed before persist writes the remaining files into the same destination.
    builder.persist(dst.toFile());
  }

  /**
   * Index the files of a source directory into a destination directory;
   * e.g.,<pre>
   *
   *   java com.tridium.help.SearchBuilder &lt;srcdir&gt; &lt;destdir&gt;
   * </pre>
   */
  public static void main(String[] args)
  {
    // Arguments beyond the first two are ignored; the destination is not checked here because
    // doIndexSourceDir creates it if it is missing.
    if (args.length < 2)
    {
      usage();
      return;
    }

    try
    {
      final Path src;
      try
      {
        src = Paths.get(args[0]);
      }
      catch (InvalidPathException e)
      {
        System.out.print(args[0] + " is not a valid path.");
        return;
      }

      if( !Files.exists(src) )
      {
        System.out.println(String.format("Source path %s not found.", src.toAbsolutePath()));
        return;
      }
      if( !Files.isDirectory(src) )
      {
        System.out.println(String.format("Source path %s is not a directory.", src.toAbsolutePath()));
        return;
      }

      final Path dst;
      try
      {
        dst = Paths.get(args[1]);
      }
      catch (InvalidPathException e)
      {
        System.out.print(args[1] + " is not a valid path.");
        return;
      }

      doIndexSourceDir(src, dst);
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

  private static void usage()
  {
    System.out.println("usage: java com.tridium.help.SearchBuilder <srcdir> <destdir>");
    System.out.println("parameters:");
    System.out.println("srcdir         source directory containing files to index");
    System.out.println("destdir        destination directory for index data files");
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private Map<String, Map<Integer, List<Integer>>> words = new HashMap<>();

  private HtmlParser htmlParser = new HtmlParser();
}
