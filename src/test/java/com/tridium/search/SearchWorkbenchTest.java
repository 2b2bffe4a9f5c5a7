package com.tridium.search;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.workbench.web.browser.BWebWidget;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.workbench.BWbShell;

import org.junit.jupiter.api.Test;

import station.Station;

/** The search side bar and the JavaFX quick search, as the workbench shows them beside a station view. */
class SearchWorkbenchTest
{
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  Station st = new Station(new PrintStream(out, true));

  private String run(String... lines) throws Exception
  {
    // The buffer is cleared first, so each call returns only what its own lines printed.
    out.reset();
    for (String line : lines) st.exec(line);
    return out.toString();
  }

  @Test void sideBarAndQuickSearchHyperlink() throws Exception
  {
    // The side bar and quick search need a started station, a logged-in workbench user and a
    // current view.
    run("add /Services Roles baja:RoleService", "add /Services SearchService search:SearchService", "start", "wblogin admin", "view /Services/Roles");
    String bar = run("sidebar search:SearchSideBar");
    assertTrue(bar.contains("search:SearchWidget, keys to the page"), bar);
    assertTrue(bar.contains("/ord?station:|slot:/Services/Roles|service:search:SearchService|view:search:SearchWidget"), bar);

    String typed = run("quicksearch AHU 1/2");
    // The space becomes $20 and the slash $2f, so the typed query cannot break the ord.
    assertTrue(typed.contains("hyperlink to station:|slot:/Services/Roles|service:search:SearchService|view:search:SearchWidget?query=AHU$201$2f2"), typed);
    assertTrue(typed.contains("the window's input enabled"), typed);
    BWebWidget tab = (BWebWidget)BWbShell.get().getContent();
    // The quick search replaces the shell's content with the widget, marked as a new submission.
    assertTrue(tab.describe().endsWith("newQuickSearchSubmission=true"), tab.describe());
  }

  @Test void noSearchForAUserWithoutInvokeOrAStoppedService() throws Exception
  {
    // viewer has read permission only and no invoke, so search is withheld from that user.
    run("add /Services UserService baja:UserService", "add /Services/UserService viewer baja:User", "set /Services/UserService/viewer permissions r",
      "add /Services Roles baja:RoleService", "add /Services SearchService search:SearchService", "start", "wblogin viewer", "view /Services/Roles");
    assertTrue(run("sidebar search:SearchSideBar").contains("No search service is running"));
    assertTrue(run("quicksearch").contains("search:FxQuickSearch: hidden"));

    // Even for admin, a disabled service hides search the same way.
    run("wblogin admin", "set /Services/SearchService enabled false");
    assertTrue(run("sidebar search:SearchSideBar").contains("No search service is running"));
    assertTrue(run("quicksearch").contains("search:FxQuickSearch: hidden"));
  }
}
