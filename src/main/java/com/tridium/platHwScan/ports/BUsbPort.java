/*
 * USB port whose status records only whether a device is plugged in, as reported by UsbInfoQnx.
 */
package com.tridium.platHwScan.ports;

import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platHwScan.util.UsbInfoQnx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUsbPort represents a single USB port.
 * It contains its (limited) status.
 * It is empty or Device Present.
 *
 */
public class BUsbPort
  extends BPort
{
////////////////////////////////////////////////////////////////
// db
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsbPort.class);
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BUsbPort()
  {
    // Port type is fixed to usb.
    super(BPortTypeEnum.usb);
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////
  public void initStatus()
  {
    // A new UsbInfoQnx is made on each call; occupied maps to devicePresent and anything else to
    // empty, so no other status is set here.
    UsbInfoQnx usbInfo = new UsbInfoQnx();
    setStatus( usbInfo.isOccupied() ? BHwScanStatusEnum.devicePresent : BHwScanStatusEnum.empty );
  }  

}
