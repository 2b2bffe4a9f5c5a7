// The "help" script command of the station stand-in: the help system's search index and bajadoc
// index, as the help browser of the framework asks them.
//   help index SRC MODULE PART      indexes the pages under SRC into <user home>/help/MODULE/PART (SearchBuilder)
//   help search WORDS...            the ranked module:// pages holding every word or "quoted phrase" (Searcher)
//   help bajadoc PATTERN            the bajadoc index entries of a name pattern (BajadocIndex)
//   help bajadoc PACKAGE CLASS      the entries of a class (a pattern) in a package
package station;

import com.tridium.help.BajadocIndex;
import com.tridium.help.HelpSystem;
import com.tridium.help.SearchBuilder;
import com.tridium.help.SearchResult;
import com.tridium.help.Searcher;

import java.io.File;
import java.util.Optional;

final class Help
{
  private Help() {}

  static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "index":
        if (!new File(a[1]).isDirectory()) { st.print("folder " + a[1] + " does not exist: nothing indexed"); break; }
        File dst = new File(HelpSystem.HELP, a[2] + File.separator + a[3]);
        SearchBuilder.indexSourceDirectory(new File(a[1]), dst);
        st.print("indexed " + a[1] + " into " + dst);
        break;
      case "search":
        // A "quoted phrase" reaches here as one word holding spaces: it is quoted again for the searcher.
        StringBuilder query = new StringBuilder();
        for (int i = 1; i < a.length; i++) query.append(' ').append(a[i].contains(" ") ? '"' + a[i] + '"' : a[i]);
        SearchResult[] results = Searcher.getInstance().search(query.toString().trim());
        for (SearchResult r : results) st.print("  " + r);
        st.print(results.length + " page(s)");
        break;
      case "bajadoc":
        BajadocIndex.Entry[] entries = a.length > 2
          ? BajadocIndex.instance().getEntries(a[1], a[2], Optional.empty())
          : BajadocIndex.instance().getEntries(a[1], Optional.empty());
        if (entries == null) { st.print("no entries"); break; }
        for (BajadocIndex.Entry e : entries) st.print("  " + e + " -> " + e.toOrd());
        break;
      default:
        throw new IllegalArgumentException("help index|search|bajadoc ...");
    }
  }
}
