// Stand-in for the framework's hx field editor (javax.baja.hx): the part of an hx page that shows
// one value and saves what the page posted for it. makeFor picks the bajaux editor
// (hx:HxBajauxFE) when the op's facets prefer bajaux and a JavaScript field editor (mini form
// factor) is registered on the value's type, else the first hx field editor registered on it.
package javax.baja.hx;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.NoSuchAgentException;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;

public abstract class BHxFieldEditor extends BHxView
{
  public static final String PREFER_BAJAUX_KEY = "preferBajaux";
  public static final BFacets PREFER_BAJAUX = BFacets.make(PREFER_BAJAUX_KEY, true);

  /** Saves the posted value; returns the value to set. */
  public BObject fwSave(HxOp op) throws Exception { return save(op); }

  public static BHxFieldEditor makeFor(BObject value, HxOp op)
  {
    if (op.getFacets().getb(PREFER_BAJAUX_KEY, false))
      for (AgentInfo a : value.getAgents(op))
        if (a.getAgentType().is(BIJavaScript.TYPE) && a.getAgentType().is(BIFormFactorMini.TYPE))
          return (BHxFieldEditor)Sys.getType("hx:HxBajauxFE").getInstance();
    for (AgentInfo a : value.getAgents(op))
      if (a.getAgentType().is(TYPE)) return (BHxFieldEditor)a.getInstance();
    throw new NoSuchAgentException("No hx field editor for " + value.getType());
  }

  public static final Type TYPE = Sys.loadType(BHxFieldEditor.class);
  public Type getType() { return TYPE; }
}
