package com.tridium.hx;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.sys.BComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** The hx px widgets of a px page served by the web service, and their events. */
class HxPxWidgetsTest
{
  Script s;

  @BeforeEach
  void start() throws Exception
  {
    s = new Script();
    // count is set after start. The pages below must show 42.
    s.run("add /Services UserService baja:UserService\n" +
          "add /Services/UserService admin baja:User\n" +
          "add /Services/UserService/admin password baja:Password\n" +
          "set /Services/UserService/admin password secret\n" +
          "add / Demo baja:Folder\n" +
          "add /Demo count baja:Integer\n" +
          "add /Demo lights baja:Boolean\n" +
          "add /Demo eco baja:Boolean\n" +
          "add / Panel baja:Folder\n" +
          "add /Panel widgets baja:PxView\n" +
          "set /Panel/widgets pxFile file:examples/web-hx-widgets.px\n" +
          "add /Services WebService web:WebService\n" +
          "set /Services/WebService httpPort 20301\n" +
          "start\n" +
          "set /Demo count 42\n" +
          "http \"Authorization:Basic YWRtaW46c2VjcmV0\" GET /x");
  }

  @AfterEach
  void stop() throws Exception { s.run("stop"); }

  @Test
  void aPressOnTheToggleButtonWritesTheBoundValue() throws Exception
  {
    String page = s.run("http GET /ord?station:|slot:/Panel");
    // The label bound to count shows its current value.
    assertTrue(page.contains("hx.$('FlowPane.count.label-text')['innerHTML']='42';"), page);
    assertTrue(page.contains("<button  id='FlowPane.lights.button' type='button'>"));
    // the embedded workbench property sheet is written by its hx view on the bound component
    assertTrue(page.contains("<input type='text' name='FlowPane.sheet.count' value='42'/>"));
    // hx.path names the widget by its path in the px page. A press toggles lights to true and
    // returns the selected style.
    String update = s.run("http POST /ord?station:|slot:/Panel hx.event=MouseEventCommand&hx.path=FlowPane.lights");
    assertTrue(update.contains("'ux-Button-buttonStyle-normal ux-Button-outline ux-Button-buttonStyle-selected'"), update);
    assertEquals("true", ((BComponent)s.get("/Demo")).get("lights").toString());
    // a press of another button than the first toggles nothing
    s.run("http POST /ord?station:|slot:/Panel hx.event=MouseEventCommand&hx.path=FlowPane.lights&hx.mouseModifiers=64");
    assertEquals("true", ((BComponent)s.get("/Demo")).get("lights").toString());
    // a user who may not write the bound value is refused
    s.run("set /Services/UserService/admin permissions r");
    assertTrue(s.run("http POST /ord?station:|slot:/Panel hx.event=MouseEventCommand&hx.path=FlowPane.lights").contains("403 Cannot change the state of ToggleButton"));
    assertEquals("true", ((BComponent)s.get("/Demo")).get("lights").toString());
  }

  @Test
  void theTabChangeSelectsTheTab() throws Exception
  {
    s.run("http GET /ord?station:|slot:/Panel");
    // selectedTab is zero-based: 1 is the second tab. Its label gets the default cursor, while the
    // unselected tab keeps the pointer.
    String update = s.run("http POST /ord?station:|slot:/Panel hx.event=ChangeTabCommand&hx.path=FlowPane.tabs&FlowPane.tabs.selectedTab=1");
    assertTrue(update.contains("hx.$('FlowPane.tabs.first.label').style['cursor']='pointer';"), update);
    assertTrue(update.contains("hx.$('FlowPane.tabs.second.label').style['cursor']='default';"));
  }
}
