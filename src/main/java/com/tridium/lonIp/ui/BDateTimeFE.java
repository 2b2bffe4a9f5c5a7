/*
 * Edits a BDateTime through the inherited absolute-time editor. Loading unwraps the value to its
 * BAbsTime and applies the BDateTime display facets on top of the context's facets. Saving wraps
 * the edited BAbsTime back into a new BDateTime.
 */
package com.tridium.lonIp.ui;

import com.tridium.lonIp.datatypes.BDateTime;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateTimeFE extends BAbsTimeFE
{
/*-
  class BDateTimeFE
  {
    properties
    {
    }
    
  }
-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateTimeFE.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected void doLoadValue(BObject value, Context cx)
  {
    BDateTime dt = (BDateTime)value;
    BFacets f = BFacets.make(cx.getFacets(), BDateTime.DisplayFacets);
    super.doLoadValue(dt.getAbsTime(), f);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The superclass returns the edited time as a BAbsTime, which is converted back so the caller
    // receives the same type it loaded.
    BAbsTime abs = (BAbsTime)super.doSaveValue(value, cx);
    return BDateTime.make(abs);
  }

}
