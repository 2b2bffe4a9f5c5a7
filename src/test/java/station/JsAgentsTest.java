package station;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import javax.baja.agent.AgentInfo;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.web.js.BJsBuild;
import javax.baja.web.js.JsInfo;

import org.junit.jupiter.api.Test;

import com.tridium.schedule.BIWebScheduler;

/** Each web part's registration, looked up through the registry as the start's jsagents does. */
class JsAgentsTest
{
  /** "agent type -> script @ build id" for each JavaScript agent of the type, nearest first. */
  static List<String> agents(String spec)
  {
    // One "type -> script @ build" line for each agent, in the order find gives them, nearest
    // first.
    return JsAgents.find(spec).stream().map(a ->
    {
      JsInfo js = JsAgents.jsInfo(a.getInstance());
      return a.getAgentType() + " -> " + js.getJs() + " @ " + js.getBuild().getId();
    }).collect(Collectors.toList());
  }

  static String loadOrder(String spec)
  {
    // Only the first agent's build counts: its dependency chain, then the build itself, e.g.
    // "converters,gx,webEditors,bajaui".
    BJsBuild b = JsAgents.jsInfo(JsAgents.find(spec).get(0).getInstance()).getBuild();
    return b.getDependencyChain().stream().map(BJsBuild::getId).collect(Collectors.joining(",")) + "," + b.getId();
  }

  @Test void converters()
  {
    assertEquals(List.of("converters:StatusBooleanToBooleanTypeExt -> module://converters/rc/StatusBooleanToBoolean.js @ converters"),
      agents("converters:StatusBooleanToBoolean"));
  }

  @Test void bajauiWidgetNeedsConvertersGxAndWebEditors()
  {
    assertEquals(List.of("bajaui:UxPicture -> module://bajaui/rc/ux/Picture.js @ bajaui"), agents("bajaui:Picture"));
    assertEquals("converters,gx,webEditors,bajaui", loadOrder("bajaui:Picture"));
    BIJavaScriptWidget picture = (BIJavaScriptWidget)JsAgents.find("bajaui:Picture").get(0).getInstance();
    BComponent w = new BComponent();
    // A widget without animate passes and gives no message.
    assertNull(picture.validateWidget(w, Context.NULL));
    w.add("animate", BBoolean.FALSE);
    // Adding animate = false turns the result into the message that blocks the browser.
    assertEquals("A picture with animate set to false is not supported in the browser", picture.validateWidget(w, Context.NULL));
  }

  @Test void bajauiTablesShareTheCollectionView()
  {
    // ITable and BoundTable have agents of their own but share one script.
    assertEquals(List.of("bajaui:CollectionView -> module://bajaui/rc/fe/CollectionView.js @ bajaui"), agents("baja:ITable"));
    assertEquals(List.of("bajaui:UxBoundTable -> module://bajaui/rc/fe/CollectionView.js @ bajaui"), agents("bajaui:BoundTable"));
  }

  @Test void gx()
  {
    assertEquals(List.of("gx:ColorTypeExt -> module://gx/rc/baja/Color.js @ gx"), agents("gx:Color"));
  }

  @Test void kitControlIsNotTheConvertersTypeExt()
  {
    // kitControl's type has the same simple name as the converters one, but its script and build
    // differ.
    assertEquals(List.of("kitControl:StatusBooleanToBooleanTypeExt -> module://kitControl/rc/baja/conversion/StatusBooleanToBoolean.js @ kitControl"),
      agents("kitControl:StatusBooleanToBoolean"));
    assertEquals("alarm,webEditors,kitControl", loadOrder("kitControl:StatusBooleanToBoolean"));
    assertEquals(List.of("kitControl:PropagateFlagsEditor -> module://kitControl/rc/fe/PropagateFlagsEditor.js @ kitControl"), agents("kitControl:PropagateFlags"));
  }

  @Test void bacnetTypeExtAndEditor()
  {
    // The type extension comes before the editor in the list.
    assertEquals(List.of("bacnet:BacnetTimeTypeExt -> module://bacnet/rc/baja/datatypes/BacnetTime.js @ bacnet",
      "bacnet:BacnetTimeEditor -> module://bacnet/rc/fe/BacnetTimeEditor.js @ bacnet"), agents("bacnet:BacnetTime"));
    assertEquals("driver,bacnet", loadOrder("bacnet:BacnetNetwork"));
  }

  @Test void ioConversions()
  {
    assertEquals(List.of("nrio:NrioShunt500OhmConversionTypeExt -> module://nrio/rc/baja/NrioShunt500OhmConversion.js @ nrio",
      "nrio:NrioShunt500OhmConversionEditor -> module://nrio/rc/fe/NrioShunt500OhmConversionEditor.js @ nrio"), agents("nrio:NrioShunt500OhmConversion"));
    assertEquals("driver,ndio", loadOrder("ndio:TabularThermistorConversion"));
    assertEquals("driver,kitIo", loadOrder("kitIo:TabularConversion"));
  }

  @Test void scheduleViews()
  {
    List<AgentInfo> trigger = JsAgents.find("niagaraVirtual:NiagaraVirtualTriggerSchedule");
    // The trigger schedule's nearest agent is the schedule module's web scheduler.
    assertEquals("schedule:WebTriggerScheduler", trigger.get(0).getAgentType().toString());
    assertTrue(trigger.get(0).getInstance() instanceof BIWebScheduler);
    assertEquals("gx,webEditors,schedule", loadOrder("schedule:WeeklySchedule"));
  }

  @Test void hierarchyChartAndMenu()
  {
    // Two agents for one type can come from different builds: hierarchy-ux and webEditors.
    assertEquals(List.of("hierarchy:IHierarchyChartFactory -> module://hierarchy/rc/bs/HierarchyChartFactory.js @ hierarchy-ux",
      "hierarchy:LevelElemJavaScriptMenuAgent -> module://hierarchy/rc/bs/levelElemMenuAgent.js @ webEditors"), agents("hierarchy:LevelElem"));
  }

  @Test void seriesTransformChart()
  {
    assertEquals("webChart,webEditors,seriesTransform", loadOrder("seriesTransform:TransformGraph"));
  }
}
