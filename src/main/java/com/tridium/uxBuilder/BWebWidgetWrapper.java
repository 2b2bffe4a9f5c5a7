package com.tridium.uxBuilder;

import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BWebWidgetWrapper models the execution of a JavaScript Widget that has been ported to a wrapped BWidget
 *
 */

@SuppressWarnings("unused")
@NiagaraType
@NiagaraProperties({
        // The enabled slot overrides the BWidget one so its flags can be restated here; the flag
        // value is kept exactly as given and must match the value passed to newProperty below.
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                flags = 1073741824,
                override = true
        ),
        @NiagaraProperty(
                name = "js",
                type = "BOrd",
                defaultValue = "BOrd.NULL"
        ),
        @NiagaraProperty(
                name = "preferredSize",
                type = "BSize",
                defaultValue = "BSize.NULL"
        ),
})
public class BWebWidgetWrapper extends BWidget {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   */
  public static final Property enabled = newProperty(1073741824, true, null);

  //endregion Property "enabled"

  //region Property "js"

  /**
   * Slot for the {@code js} property.
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#getJs
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#setJs
   */
  public static final Property js = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code js} property.
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#js
   */
  public BOrd getJs()  { return (BOrd)get(js); }

  /**
   * Set the {@code js} property.
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#js
   */
  public void setJs(BOrd v)  { set(js, v, null); }

  //endregion Property "js"

  //region Property "preferredSize"

  /**
   * Slot for the {@code preferredSize} property.
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#getPreferredSize
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#setPreferredSize
   */
  public static final Property preferredSize = newProperty(0, BSize.NULL, null);

  /**
   * Get the {@code preferredSize} property.
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#preferredSize
   */
  public BSize getPreferredSize()  { return (BSize)get(preferredSize); }

  /**
   * Set the {@code preferredSize} property.
   * @see com.tridium.uxBuilder.BWebWidgetWrapper#preferredSize
   */
  public void setPreferredSize(BSize v)  { set(preferredSize, v, null); }

  //endregion Property "preferredSize"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // The type is loaded once when the class is loaded, and getType returns it; PxUxDecoder writes
  // this type as "t" for any widget it wraps.
  public static final Type TYPE = Sys.loadType(BWebWidgetWrapper.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
