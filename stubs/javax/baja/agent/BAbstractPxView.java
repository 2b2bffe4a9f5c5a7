// Stand-in for the framework's base of px views (javax.baja.agent): a view drawn from px, in a
// media (the type spec of the px media it was made for, default the workbench's). A px view
// child of a component is one of that component's agents, under its name.
package javax.baja.agent;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public abstract class BAbstractPxView extends BComponent implements AgentInfo
{
  public static final Property media = newProperty(0, BTypeSpec.make("workbench", "WbPxMedia"), null);
  public BTypeSpec getMedia() { return (BTypeSpec)get(media); }
  public void setMedia(BTypeSpec v) { set(media, v, null); }

  /** The view's agent id: its name on the component it is a view of. */
  public String getAgentId() { return getName(); }
  public javax.baja.registry.TypeInfo getAgentType() { return getType().getTypeInfo(); }
  public String getAgentOn() { return getParent() == null ? null : getParent().getType().toString(); }
  public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return getIcon(); }
  public javax.baja.sys.BObject getInstance() { return this; }

  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
  public Type getType() { return TYPE; }
}
