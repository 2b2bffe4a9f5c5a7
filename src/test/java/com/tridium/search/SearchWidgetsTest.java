package com.tridium.search;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import station.Station;

/** The search module's web widgets, as the web layer finds the search service's JavaScript views. */
class SearchWidgetsTest
{
  @Test void searchServiceWidgetsAndBuild() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Prints the JavaScript agents on the search service type, their form factors and the module
    // load order.
    new Station(new PrintStream(out, true)).exec("jsagents search:SearchService");
    String s = out.toString();
    assertTrue(s.contains("search:SearchWidget on search:SearchService: JavaScript agent module://search/rc/SearchWidget.js [compact, max]"), s);
    assertTrue(s.contains("search:QuickSearchWidget on search:SearchService: JavaScript agent module://search/rc/QuickSearchWidget.js [mini]"), s);
    // webEditors has to load before search.
    assertTrue(s.contains("load order: webEditors -> search"), s);
  }
}
