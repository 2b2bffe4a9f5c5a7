package com.tridium.hx;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.baja.sys.BComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** hx pages served by the web service: the property sheet and the view picked for an ord. */
class HxPropertySheetTest
{
  Script s;

  @BeforeEach
  void start() throws Exception
  {
    s = new Script();
    // Fresh station per test on a fixed port. Only this first request carries the Authorization
    // header; later requests send none.
    s.run("add /Services UserService baja:UserService\n" +
          "add /Services/UserService admin baja:User\n" +
          "add /Services/UserService/admin password baja:Password\n" +
          "set /Services/UserService/admin password secret\n" +
          "add / Demo baja:Folder\n" +
          "add /Demo count baja:Integer\n" +
          "add /Demo label baja:String\n" +
          "add /Demo sub baja:Folder\n" +
          "add /Services WebService web:WebService\n" +
          "set /Services/WebService httpPort 19603\n" +
          "start\n" +
          "http \"Authorization:Basic YWRtaW46c2VjcmV0\" GET /x");
  }

  @AfterEach
  void stop() throws Exception { s.run("stop"); }

  BComponent demo() { return (BComponent)s.get("/Demo"); }

  @Test
  void aPostOfEditedValuesSavesThemIntoTheComponent() throws Exception
  {
    String page = s.run("http GET /ord?station:|slot:/Demo");
    // A new Integer slot starts at 0.
    assertTrue(page.contains("<input type='text' name='count' value='0'/>"), page);
    assertTrue(page.contains("<a href='/ord?station:|slot:/Demo/sub'>sub</a>"));
    // Form encoding: "+" decodes to a space.
    page = s.run("http POST /ord?station:|slot:/Demo count=42&label=hello+web");
    assertEquals("42", demo().get("count").toString());
    assertEquals("hello web", demo().get("label").toString());
    assertTrue(page.contains("value='hello web'"));
    // without bajaux the default editors show the values and save nothing
    page = s.run("http POST /ord?station:|slot:/Demo|view:?bajaux=false count=7");
    assertEquals("42", demo().get("count").toString());
    assertFalse(page.contains("<input type='text'"));
  }

  @Test
  void aReadonlyPropertyIsShownButNotSaved() throws Exception
  {
    // A READONLY property is rendered with a readonly attribute, and a POST leaves it unchanged.
    demo().setFlags(demo().getProperty("count"), javax.baja.sys.Flags.READONLY);
    assertTrue(s.run("http GET /ord?station:|slot:/Demo").contains("name='count' value='0' readonly='readonly'"));
    s.run("http POST /ord?station:|slot:/Demo count=5");
    assertEquals("0", demo().get("count").toString());
  }

  @Test
  void aReadOnlyUserSavesNoPropertyAndNoPxMedia() throws Exception
  {
    Path px = Files.createTempDirectory("hx").resolve("page.px");
    Files.copy(Paths.get("examples/web-hx.px"), px);
    // Read-only permission refuses the whole POST with 400, so label is not saved either.
    s.run("set /Services/UserService/admin permissions r");
    assertTrue(s.run("http POST /ord?station:|slot:/Demo count=7&label=byviewer").contains(" 400 Cannot save property count"));
    assertEquals("0", demo().get("count").toString());
    assertEquals("", demo().get("label").toString());
    // the UX builder's media POST on a px file
    assertTrue(s.run("http POST /uxBuilder/file:" + px.toString().replace("/", "%2F") + "/media/x mediaType=uxBuilder:UxMedia")
      .contains(" 400 Cannot change the media: admin may not write"));
    // The px file is byte for byte the example it was copied from.
    assertEquals(Files.readString(Paths.get("examples/web-hx.px")), Files.readString(px));
  }

  @Test
  void theViewIsTheOneTheOrdNamesElseTheDefaultOfTheProfile() throws Exception
  {
    assertTrue(s.run("http GET /ord?station:|slot:/Demo/sub|view:hx:HxPropertySheet").contains(" 200 OK"));
    assertTrue(s.run("http GET /ord?station:|slot:/Demo|view:hx:Nothing").contains("404 Invalid view: hx:Nothing"));
    // An Integer slot has no hx view.
    assertTrue(s.run("http GET /ord?station:|slot:/Demo/count").contains("404 No views available"));
    // a px view: its hx version writes the page; ux=true hosts its bajaux px widget
    s.run("add /Demo page baja:PxView\nset /Demo/page pxFile file:examples/web-hx.px");
    assertTrue(s.run("http GET /ord?station:|slot:/Demo").contains("<div id='FlowPane.refresh' class='hxpx-Button'"));
    assertTrue(s.run("http GET /ord?station:|slot:/Demo|view:?ux=true").contains("data-js='module://bajaui/rc/ux/PxWidget.js'"));
  }
}
