package com.tridium.platHwScan;

import com.tridium.platHwScan.enums.BHwScanStatusEnum;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class contains data fields common to OptionSlot (CPU "sockets")
 * and PciSlot (PC motherboard slots) objects.
 * These fields are:
 *  - Contents slot link
 */
public abstract class BCardSlot extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCardSlot.class);

/*-
  class BCardSlot
{
-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platHwScan.BCardSlot(2225241387)1.0$ @*/

  //region Slot "Contents"

  /**
   * Slot for the <code>Contents</code> slot.
   * @see com.tridium.platHwScan.BCardSlot#getContents
   */
  public static final String CONTENTS = "Contents";
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*-
}
-*/

  public BValue getContents() { return get(CONTENTS); }

  public boolean isEmpty()
  {
    // A slot counts as empty when it has no Contents or holds the "empty" status value.
    return getContents() == null || getContents().equals(BHwScanStatusEnum.empty);
  }

}
