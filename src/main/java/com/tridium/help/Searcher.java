package com.tridium.help;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;

/**
 * Searcher is the engine that determines help topic matches for search text.
 *
 */
public class Searcher
{
  private static final String DELIM = "\t\n\r\f" + ".,-?;:[](){}!'<>/#$|+=\\/*&©®`~@%^";
  public static final String WORDS = "words.dat";
  public static final String WORDDOCS = "worddocs.dat";
  public static final String POSTINGS = "postings.dat";
  public static final String DOCUMENTS = "documents.dat";
  public static final String VERSION = "3.0";

  public static Searcher getInstance() throws IOException
  {
    // Lazy creation with no synchronization; concurrent first calls may build more than one
    // instance.
    if (instance == null)
      instance = new Searcher();
    return instance;
  }

////////////////////////////////////////////////////////////////////////
// Files
////////////////////////////////////////////////////////////////////////

  private Searcher() throws IOException
  {
    final List<Module> list = new ArrayList<Module>();
    try
    {
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
        String[] c = HelpSystem.HELP.list();
        if (c == null) return null;  // no help folder: no module
        for(String s : c)
        {
          File f = new File(HelpSystem.HELP, s);
          if (f.exists() && f.isDirectory())
          {
            Module m = loadModule(f);
            if (m != null)
              list.add(m);
          }
        }
        return null;
      });
    }
    catch (PrivilegedActionException pae)
    {
      pae.printStackTrace();
      // IOExceptions are unwrapped so callers see the original exception; any other checked
      // exception is wrapped unchecked.
      if (pae.getException() instanceof IOException)
        throw (IOException) pae.getException();
      else
        throw new BajaRuntimeException(pae.getException());
    }
    this.modules = list.toArray(new Module[list.size()]);
  }

  /**
   * Load a module's word data from the given directory.
   * Each part folder of the module may hold a words.dat file:
   *   words.dat     records of a word followed by its offset
   *                 into the worddocs.dat file.
   *
   * Returns null if no part of the module has word data.
   */
  private Module loadModule(File dir) throws IOException
  {
    try
    {
      return AccessController.doPrivileged((PrivilegedExceptionAction<Module>) () -> {
        List<ModulePartWordMap> partMaps = new ArrayList<ModulePartWordMap>();

        String[] c = dir.list();  // each folder to get part of module
        for(String part : c)
        {
          // Load a word->offset map
          Map<String, Integer> wordMap = new HashMap<String, Integer>();
          String name =  part + '/' + WORDS;
          File f = new File(dir, name);
          // Only part folders that hold a words.dat file are kept.
          if (f.exists())
          {
            RandomAccessFile wordKeys = openFile(dir, name);
            long len = wordKeys.length();
            // Records are read until end of file; a truncated record throws EOFException out of
            // the constructor.
            while (wordKeys.getFilePointer() < len)
              wordMap.put(wordKeys.readUTF(), wordKeys.readInt());
            wordKeys.close();

            partMaps.add(new ModulePartWordMap(part, wordMap));
          }
        }

        // A module with no word data returns null so the constructor leaves it out.
        if (!partMaps.isEmpty())
          return new Module(dir.getName(), partMaps);
        else
          return null;
      });
    }
    catch (PrivilegedActionException pae)
    {
      pae.printStackTrace();
      if (pae.getException() instanceof IOException)
        throw (IOException) pae.getException();
      else
        throw new BajaRuntimeException(pae.getException());
    }
  }

  /**
   * Open the indicated file within the module's directory,
   * skipping the file's version header.
   */
  private RandomAccessFile openFile(File dir, String name)
      throws IOException
  {
    File file = new File(dir, name);
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    // Every data file starts with a UTF version string that must be consumed before offsets are
    // used.
    raf.readUTF();  // version header
    return raf;
  }

/////////////////////////////////////////////////////////////////////////
// Module
/////////////////////////////////////////////////////////////////////////

  private static class Module
  {
    private final String name;
    private final Collection<ModulePartWordMap> modulePartWordMaps;

    private Module(String name, Collection<ModulePartWordMap> maps)
    {
      this.name = name;
      this.modulePartWordMaps = maps;
    }
  }

  private static class ModulePartWordMap
  {
    private final String modulePart;
    private final Map<String, Integer> wordMap;

    private ModulePartWordMap(String n, Map<String, Integer> m)
    {
      this.modulePart=n;
      this.wordMap=m;
    }
  }

////////////////////////////////////////////////////////////////////////
// Search
////////////////////////////////////////////////////////////////////////

  /**
   * Perform searches given searchStr and return the sorted search results.
   *
   * First parse searchStr into terms.
   * A term can be one or more words.
   * <p>Doublequotes indicate a phrase search.
   * <p>All stop words are filtered out (such as "the", "or", "and").
   * <p>All the tests are case-insensitive.
   *
   * Search memory pattern:
   *  ordMap maps a topic ordinal, to an array of the word counts for each term.
   *   (If there is no occurrence the count is 0).
   *
   * Determine searchStr matches:
   *   For each term find matches and record the count for each match.
   *
   * Filter results so only those that match all terms are returned.
   * Sort the results.
   */
  public SearchResult[] search(String searchStr)
      throws IOException
  {
    Map<BOrd, int[]> ordMap = new HashMap<BOrd, int[]>();

    // Do each term
    String[][] words = tokenize(searchStr);
    for(int w=0; w<words.length; ++w)
    {
      // One-word terms skip the postings file; phrases need word positions to check adjacency.
      WordResult[] results = words[w].length == 1 ?
                             searchWord(words[w][0]) :
                             searchPhrase(words[w]);

      // Set the weighting appropriately at this term's place in the map
      for(int r=0; r<results.length; r++)
      {
        int[] scores = ordMap.get(results[r].ord);
        if (scores == null)
        {
          scores = new int[words.length];
          ordMap.put(results[r].ord, scores);
        }
        // Each term writes only its own slot, so a topic matched by terms 0 and 2 of three keeps a
        // 0 in slot 1 and is dropped by the filter below.
        scores[w] = results[r].len;
      }
    }

    // Add each result and filter it if isn't found in all the terms
    List<SearchResult> results = new ArrayList<SearchResult>();
    l:
    for(BOrd ord : ordMap.keySet())
    {
      int[] scores = ordMap.get(ord);
      // A zero in any slot means one term missed this topic, so the whole topic is skipped; only
      // topics matching every term are returned.
      for(int score : scores)
        if (score == 0)
          continue l;

      results.add(new SearchResult(ord, scores));
    }

    SearchResult[] arr = results.toArray(new SearchResult[results.size()]);
    Arrays.sort(arr);

    return arr;
  }

  /**
   * Parse the search string into an array of term arrays.
   * For example "operation diagnostic console" parses to 3 terms:
   *   [[operation], [diagnostic], [console]]
   * A quoted phrase becomes a single term holding each of its words.
   *
   * Leading and trailing spaces in the phrase or term are eliminated.
   * One space between words is allowed.
   * Stop words are removed.
   * Any terms with no words are removed (in case there are too many spaces).
   *
   * Everything is lowercased since all search tests ignore case.
   */
  private String[][] tokenize(String str)
  {
    StringBuilder sb;

    // Lowercase
    sb = new StringBuilder(TextUtil.toLowerCase(str));

    // Remove delimiters
    for(int i=0; i<sb.length(); ++i)
      if (DELIM.indexOf(sb.charAt(i)) != -1)
        sb.setCharAt(i, ' ');

    // Collapse consecutive spaces into one
    for(int n=1; n<sb.length();)
    {
      if (sb.charAt(n-1) == ' ')
      {
        // Delete without advancing so a run of three or more spaces collapses to one.
        if (sb.charAt(n) == ' ')
          sb.deleteCharAt(n);
        else
          ++n;
      }
      else
        ++n;
    }

    // If any phrase, make sure the spaces in between words is "_"
    boolean quotes=false;
    // Spaces inside quotes become '_' so the phrase survives the split on spaces below; an
    // unclosed quote joins everything after it into one phrase.
    for(int i=0; i<sb.length(); ++i)
    {
      if (quotes)
      {
        if (sb.charAt(i) == '"')
          quotes = false;
        else if (sb.charAt(i) == ' ')
          sb.setCharAt(i,  '_');
      }
      else if (sb.charAt(i) == '"')
        quotes = true;
    }

    // Remove all the quotes
    for(int n = sb.indexOf("\"");
        n != -1;
        n = sb.indexOf("\""))
      sb.deleteCharAt(n);

    // Tokenize to terms, separated by a single space (assumes correct input)
    String[] tok1 = TextUtil.split(sb.toString().trim(), ' ');

    // Break into words and phrases
    String[][] tok2 = new String[tok1.length][];
    for(int i=0; i<tok1.length; ++i)
    {
      // Split each term on '_' to recover the phrase words; a single word gives a one-element
      // array.
      tok2[i] = TextUtil.split(tok1[i], '_');
      List<String> list = new ArrayList<String>();
      for(int j=0; j<tok2[i].length; ++j)
      {
        // Stop words are dropped even inside phrases, so a phrase with a stop word needs its
        // remaining words in consecutive positions.
        if (!STOP_WORDS.contains(tok2[i][j]))
          list.add(tok2[i][j]);
      }
      tok2[i] = list.toArray(new String[list.size()]);
    }

    // Eliminate empty terms (after remove stop words)
    int len=0;
    for(int i=0; i<tok2.length; ++i)
      if (tok2[i].length > 0)
        len++;

    String[][] res = new String[len][];
    for(int i=0, n=0; i<tok2.length; ++i)
      if (tok2[i].length > 0)
        res[n++] = tok2[i];

    return res;
  }

  /**
   * Search the system for the given word.
   */
  private WordResult[] searchWord(String word)
      throws IOException
  {
    List<WordResult> list = new ArrayList<WordResult>();

    word = TextUtil.toLowerCase(word);
    for(Module module : modules)
    {
      Collections.addAll(list, searchModuleForWord(module, word, false));
    }

    return list.toArray(new WordResult[list.size()]);
  }

  /**
   * Search the system for the given phrase.
   */
  private WordResult[] searchPhrase(String[] phrase)
      throws IOException
  {
    List<WordResult> list = new ArrayList<WordResult>();
    Map<BOrd, int[][]> ordMap = new HashMap<BOrd, int[][]>();

    // Fill ordMap, map of ord to the word positions found for each phrase word. So if
    // the 1st phrase word was found in doc b then ordMap.get(b) is an array of size
    // phrase.length and element [0] is not null.
    for(int i=0; i<phrase.length; ++i)
    {
      String word = TextUtil.toLowerCase(phrase[i]);
      for(Module module : modules)
        for(WordResult res : searchModuleForWord(module, word, true))
        {
          int[][] ordWnum = ordMap.get(res.ord);
          if (ordWnum == null)
          {
            ordWnum = new int[phrase.length][];
            ordMap.put(res.ord, ordWnum);
          }

          // Set the word number locations for this ord mapping, at this term area
          ordWnum[i] = res.wnum;
        }
    }

    // See which documents contain the whole phrase
    l:
    for(BOrd ord : ordMap.keySet())
    {
      int score = 0;
      int[][] wnum = ordMap.get(ord);

      // If any word is null (so the doc doesn't have this word) then skip
      // this document.
      for(int i=0; i<phrase.length; ++i)
      {
        // The first phrase word that a document lacks leaves its slot null, and the whole document
        // is skipped.
        if (wnum[i] == null)
          continue l;
      }

      // For each position of the first word (wnum[0]), see if the following words
      // come right after it. If the first word is at 5 then the next must be at 6.
      for(int k=0; k<wnum[0].length; ++k)
      {
        int n = wnum[0][k];  // first word
        int count = 0;

        // For the next words, see if they are in sequence
        for(int i=1; i<phrase.length; ++i)
        {
          // For this word stream, see if it has the next word in line
          for(int j=0; j<wnum[i].length; ++j)
          {
            // A match is counted for each phrase word that has a position exactly i past the first
            // word. "Open file" found at 5 and 6 gives count 1 for a two-word phrase, so the
            // occurrence scores.
            if (wnum[i][j] == n + i)
              ++count;
          }
        }

        // Did we count all the words within the phrase?
        if (count == phrase.length - 1)
          score++;  // number of occurrences in this document
      }

      if (score > 0)
        list.add(new WordResult(ord, score, null));
    }

    return list.toArray(new WordResult[list.size()]);
  }

  private class WordResult
  {
    private WordResult(BOrd ord, int len, int[] wnum)
    {
      this.ord = ord;
      this.len = len;
      this.wnum = wnum;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      sb.append(TextUtil.padLeft(Integer.toString(len), 6));
      sb.append("  ").append(ord.toString());
      if (wnum != null)
      {
        sb.append("\n        [");
        for(int i=0; i<wnum.length; ++i)
        {
          if (i > 0)
            sb.append(",");
          sb.append(wnum[i]);
        }
        sb.append("]");
      }

      return sb.toString();
    }
    private BOrd ord;
    private int len;
    private int[] wnum;  // positions in this topic where this word was found (may be null)
  }


  /**
   * Find word in the module.
   * Return ords if the ord had this word. deduping is done in caller.
   */
  private WordResult[] searchModuleForWord(Module module, String word, boolean doPostings)
      throws IOException
  {
    try
    {
      return AccessController.doPrivileged((PrivilegedExceptionAction<WordResult[]>) () -> {
        List<WordResult> list = new ArrayList<WordResult>();

        File moduleDir = new File(HelpSystem.HELP, module.name);

        for(ModulePartWordMap partMap : module.modulePartWordMaps)
        {
          final String modulePart=partMap.modulePart;
          Map<String, Integer> wordMap=partMap.wordMap;

          // Find the word's offset in the word file
          Integer offset = wordMap.get(word);
          if (offset == null)
            continue;

          // Open the data files of this module part.
          RandomAccessFile wordDocs = openFile(moduleDir, modulePart + "/"+WORDDOCS);
          // Postings are opened only for phrase searches, and the close below uses the same
          // condition.
          RandomAccessFile postings = doPostings ? openFile(moduleDir, modulePart + "/"+POSTINGS) : null;
          RandomAccessFile documents = openFile(moduleDir, modulePart + "/"+DOCUMENTS);

          // Offset comes from the words.dat map for this same part, so it is only valid within
          // this part's worddocs.dat.
          wordDocs.seek(offset);                             // Go to the spot in worddocs.dat
          // Document count is read as a signed short, so each entry holds at most 32767 documents;
          // a larger stored value reads back negative and the loop is skipped.
          int size = wordDocs.readShort();                   // Number of documents with this word
          for(int j=0; j<size; ++j)                          // For each document in worddocs.dat
          {
            int docId = wordDocs.readInt();                  // Document location in documents.dat
            int postId = wordDocs.readInt();                 // Posting location in postings.dat.
            int len = wordDocs.readShort();                  // Number of words found in the topic

            documents.seek(docId);
            String docName = documents.readUTF();        // Get BOrd's unit

            int[] wnum = null;
            if (doPostings)
            {
              postings.seek(postId);
              wnum = new int[len];
              for(int i=0; i<len; ++i)
              {
                // Positions are stored as signed shorts, so values past 32767 read back negative.
                wnum[i] = postings.readShort();
              }
            }

            // Ord is built from the module directory name and the topic name stored in
            // documents.dat.
            list.add(new WordResult(BOrd.make("module://" + module.name +'/'+ docName), len, wnum));
          }

          wordDocs.close();
          if (doPostings)
            postings.close();
          documents.close();
        }
        return list.toArray(new WordResult[list.size()]);
      });
    }
    catch (PrivilegedActionException e)
    {
      e.printStackTrace();
      if (e.getException() instanceof IOException)
        throw (IOException) e.getException();
      else
        throw new BajaRuntimeException(e.getException());
    }
  }

////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////

  public static final Set<String> STOP_WORDS = new HashSet<String>();
  static
  {
    Collections.addAll(STOP_WORDS,new String[]{
    "the", "of", "a", "is", "to", "this", "and", "in", "for",
    "if", "be", "see", "an", "that", "or", "not", "by", "with",
    "are", "as", "name", "from", "will", "it", "which", "on",
    "since"
    });
  }

  private Module[] modules;
  private static Searcher instance = null;
}
