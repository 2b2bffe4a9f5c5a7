package com.tridium.platSerial;

import java.util.ArrayList;
import java.util.List;

import com.fazecast.jSerialComm.SerialPort;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The serial port service of this host: on start a port child is added for each serial device
 * the system lists (named after it, osPortName its device file); ports added by hand (a
 * pseudo-terminal, say) are kept. The port names are the children's names.
 */
public class BHostSerialPortPlatformService extends BSerialPortPlatformService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostSerialPortPlatformService.class);

  /**
   * A device already present under its system name is skipped. This means a restart adds no
   * duplicates and a hand-made child of that name is kept. Properties are loaded only after all
   * children exist.
   */
  public void started() throws Exception
  {
    super.started();
    for (SerialPort sp : SerialPort.getCommPorts())
    {
      String name = sp.getSystemPortName();
      if (get(name) != null) continue;
      BHostSerialPort port = new BHostSerialPort();
      port.setOsPortName(sp.getSystemPortPath());
      add(name, port);
    }
    loadPlatformServiceProperties();
  }

  public void added(javax.baja.sys.Property p, javax.baja.sys.Context cx)
  {
    // Reloading when a serial port child is added puts the new port into the identifier list.
    if (get(p) instanceof BSerialPort) loadPlatformServiceProperties();
  }

  /**
   * Answers an empty array when there are no ports.
   */
  protected String[] loadPortIdentifiers()
  {
    List<String> names = new ArrayList<>();
    for (BSerialPort p : getChildren(BSerialPort.class)) names.add(p.getName());
    return names.toArray(new String[0]);
  }
}
