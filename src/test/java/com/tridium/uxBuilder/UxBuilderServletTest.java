package com.tridium.uxBuilder;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** The UX builder servlet on the web service: px XML, px as JSON, media and audition mode. */
class UxBuilderServletTest
{
  Script s;
  Path px;

  @BeforeEach
  void start() throws Exception
  {
    // The px is copied to a temporary file because the media POST below rewrites it, and the
    // example file must stay as it is.
    px = Files.createTempDirectory("ux").resolve("page.px");
    Files.copy(Paths.get("examples/web-hx.px"), px);
    s = new Script();
    s.run("add /Services UserService baja:UserService\n" +
          "add /Services/UserService admin baja:User\n" +
          "add /Services/UserService/admin password baja:Password\n" +
          "set /Services/UserService/admin password secret\n" +
          "add / Page baja:Folder\n" +
          "add /Page demoPx baja:PxView\n" +
          "set /Page/demoPx pxFile file:" + px + "\n" +
          "add /Services WebService web:WebService\n" +
          "set /Services/WebService httpPort 19604\n" +
          "start\n" +
          "http \"Authorization:Basic YWRtaW46c2VjcmV0\" GET /x");
  }

  /**
   * Every test starts a new station on the same fixed port, 19604, so the previous station has to
   * stop first.
   */
  @AfterEach
  void stop() throws Exception { s.run("stop"); }

  @Test
  void servesThePxAsXmlAndJsonAndSetsItsMedia() throws Exception
  {
    // %7C and %2F encode '|' and '/', so the ord station:|slot:/Page travels as one path segment.
    assertTrue(s.run("http GET /uxBuilder/station:%7Cslot:%2FPage/xml/x").contains("<Label name=\"title\" text=\"Demo count\"/>"));
    String data = s.run("http GET /uxBuilder/station:%7Cslot:%2FPage/data/x");
    assertTrue(data.contains("{\"t\":\"bajaui:Label\",\"n\":\"title\",\"p\":[{\"n\":\"text\",\"v\":\"Demo count\",\"t\":\"baja:String\"}],\"k\":[]}"), data);
    assertTrue(data.contains("\"bajaui:Label\":{\"js\":\"nmodule/bajaui/rc/ux/Label\""));
    // The mediaType in the query does not change the reply, which still gives the file's media:
    // only the POST below rewrites it.
    assertTrue(s.run("http GET /uxBuilder/station:%7Cslot:%2FPage/media/x?showValidationWarnings=true&mediaType=uxBuilder:UxMedia")
      .contains("{\"validationWarnings\":[\"count: bajaui:Binding is not supported\"],\"mediaType\":\"workbench:WbPxMedia\"}"));
    s.run("http POST /uxBuilder/station:%7Cslot:%2FPage/media/x mediaType=uxBuilder:UxMedia");
    assertTrue(Files.readString(px).contains("<px version=\"1.0\" media=\"uxBuilder:UxMedia\">"));
    // After the POST the new media is reported; with one page to audition the index is 0 and the
    // size is 1.
    assertTrue(s.run("http GET /uxBuilder/station:%7Cslot:%2FPage/media/x?auditionMode=true&next=true&applyIncrement=true")
      .contains("{\"nextOrd\":\"station:|slot:/Page|view:demoPx\",\"auditionIndex\":0,\"auditionSize\":1,\"mediaType\":\"uxBuilder:UxMedia\"}"));
  }

  @Test
  void otherEndpointsAndDataForANonPxTargetAreNotFound() throws Exception
  {
    // Plain has no px view, so its data is not found.
    s.run("add / Plain baja:Folder");
    assertTrue(s.run("http GET /uxBuilder/station:%7Cslot:%2FPlain/data/x").contains(" 404 "));
    assertTrue(s.run("http GET /uxBuilder/station:%7Cslot:%2FPage/other/x").contains(" 404 "));
    // xml answers only GET; a POST to it is not found.
    assertTrue(s.run("http POST /uxBuilder/station:%7Cslot:%2FPage/xml/x").contains(" 404 "));
  }
}
