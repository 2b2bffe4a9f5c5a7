package com.tridium.help;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.help.bajadoc.ui.BBajadocOptions;
import com.tridium.help.bajadoc.ui.BBajadocViewer;
import com.tridium.workbench.web.browser.BWebBrowserView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Optional;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.workbench.BWbShell;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import station.Station;

/** The help module as the station joins it: the bajadoc viewer, the format editor, the help search. */
class HelpTest
{
  static ByteArrayOutputStream out = new ByteArrayOutputStream();
  static Station st;

  @BeforeAll static void helpFolder() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("home").toString());
    HelpSystem.HELP.mkdirs();
    Files.copy(new File("examples/help/bajadoc.dat").toPath(), new File(HelpSystem.HELP, "bajadoc.dat").toPath());
    st = new Station(new PrintStream(out, true));
  }

  private static String run(String line) throws Exception
  {
    out.reset();
    st.exec(line);
    return out.toString();
  }

  private static String page() { return ((BWebBrowserView)BWbShell.get().getContent()).getBrowser().getPage(); }

  @Test void bajadocViewerTogglesFlattensAndDepends() throws Exception
  {
    run("view local:|module://bql/doc/rt/com/tridium/bql/function/BCount.bajadoc help:BajadocViewer");
    assertTrue(page().contains("public void aggregate(BObject object)"));
    assertFalse(page().contains("TYPE"));

    run("command Baja Only");
    assertTrue(BBajadocOptions.make().getShowBajaOnly());
    assertFalse(page().contains("aggregate"));
    run("command Baja Only");

    // Flattening merges the members of the interface, read through the bajadoc index.
    run("command Flatten Inheritance");
    assertTrue(page().contains("public static final Type TYPE"));
    run("command Flatten Inheritance");
    assertFalse(BBajadocOptions.make().getFlattenInheritance());

    String depends = run("command Depends");
    assertTrue(depends.contains("javax.baja.bql.BIAggregator"));
    assertFalse(depends.contains("| lang"));

    assertTrue(run("view file:examples/help/notABajadoc.bajadoc help:BajadocViewer").contains("Not a bajadoc file"));
  }

  @Test void descriptionLinkLeadsToTheLinkedClassPage() throws Exception
  {
    String page = "module://bql/doc/rt/com/tridium/bql/function/BCount.bajadoc", href = "../../../../javax/baja/bql/BIAggregator.bajadoc";
    run("view local:|" + page + " help:BajadocViewer");
    assertTrue(page().contains("<a href='" + href + "'>aggregators</a>"), page());
    assertTrue(BOrd.make("local:|" + URI.create(page).resolve(href)).resolve().get() instanceof BIFile);
  }

  @Test void formatEditorHelpAndSave() throws Exception
  {
    run("add /Services SystemMonitorService systemMonitor:SystemMonitorService");
    run("add /Services/SystemMonitorService Heap systemMonitor:HeapMemoryMonitor");
    run("fe /Services/SystemMonitorService/Heap/alarmSourceInfo toOffnormalText help:FormatFE");
    assertTrue(run("command help").contains("<code>%parent.name%</code>"));
    run("enter content/center/content \"%parent.name% is high\"");
    assertTrue(run("save").contains("saved toOffnormalText = %parent.name% is high"));
  }

  @Test void bajadocServletViewOverHttp() throws Exception
  {
    for (String line : new String[] { "add /Services UserService baja:UserService", "add /Services/UserService admin baja:User",
      "add /Services/UserService/admin password baja:Password", "set /Services/UserService/admin password secret",
      "add /Services WebService web:WebService", "set /Services/WebService httpPort 19702", "start" })
      run(line);
    String page = run("http \"Authorization:Basic YWRtaW46c2VjcmV0\" GET /ord?local:|module://bql/doc/rt/com/tridium/bql/function/BCount.bajadoc|view:help:BajadocServletView");
    run("stop");
    assertTrue(page.contains("200 OK") && page.contains("<h1>class BCount</h1>"), page);
    assertTrue(page.contains("<li><a href='#commit()'>commit()</a> The count.</li>"), page);
  }

  @Test void searchAndBajadocIndex() throws Exception
  {
    SearchBuilder.indexSourceDirectory(new File("examples/help/pages"), new File(HelpSystem.HELP, "help/doc"));
    Searcher s = Searcher.getInstance();
    SearchResult[] words = s.search("query engine");
    assertEquals("module://help/doc/bql.html", words[0].ord().toString());
    assertEquals(2, words.length);
    assertEquals(2, s.search("\"query engine\"").length);
    assertEquals(0, s.search("\"engine query\"").length);
    assertEquals("module://help/doc/notes.txt", s.search("the stop words of a query")[0].ord().toString());

    assertEquals(2, BajadocIndex.instance().getEntries("B*", Optional.empty()).length);
    assertEquals("local:|module://bql/doc/rt/javax/baja/bql/BIAggregator.bajadoc",
      BajadocIndex.instance().getEntries("javax.baja.bql", "BIAggregator", Optional.empty())[0].toOrd().toString());
    assertNull(BajadocIndex.instance().getEntries("com.tridium.bql", "BIAggregator", Optional.empty()));
  }
}
