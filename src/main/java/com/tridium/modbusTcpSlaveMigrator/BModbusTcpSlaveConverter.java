package com.tridium.modbusTcpSlaveMigrator;

import com.tridium.modbusTcpSlave.BModbusTcpSlaveNetwork;

import java.util.ArrayList;
import java.util.List;

import javax.baja.io.ValueDocDecoder;
import javax.baja.migration.BIBogElementConverter;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

@NiagaraType
@NiagaraSlots
public class BModbusTcpSlaveConverter
  extends BObject
  implements BIBogElementConverter
{
  public Type getType() { return TYPE;}
  
  public static final Type TYPE = Sys.loadType(BModbusTcpSlaveConverter.class);

  /**
   * Only elements of this type spec are handed to this converter.
   */
  private static final List<String> convertTypes = new ArrayList<>();
  static
  {
    convertTypes.add("modbusTcpSlave:ModbusTcpSlaveNetwork");
  }

  @Override
  public List<String> getConvertTypes() { return convertTypes; }
  
////////////////////////////////////////////////////////////////
// BIBogElementConverter interface overrides
////////////////////////////////////////////////////////////////

  // Picks up the 'httpPort' element and remembers its value for 'convertComplex'.
  @Override
  public XElem convertXElem(XElem x, String typeSpecName, Version sourceVersion)
    throws Exception
  {
    port = 502;
    XElem[] kids = x.elems();

    for (XElem kid : kids)
    {
      // Elements without an "n" attribute read as "-" and never match.
      String name = kid.get("n", "-");
      if (name.equals("httpPort"))
      {
         // The slot already has the ServerPort type, so there is no port
         // value to carry over; -1 tells 'convertComplex' to leave it alone.
         if (kid.get("t", "null").endsWith(":ServerPort"))
         {
           port = -1;
         }
         else
         {
           // Store off the 'httpPort' value and remove the element (and content).
           port = kid.geti("v", 502);
           // Removing the element keeps the old httpPort slot out of the decoded network; its
           // value survives only in the port field.
           x.removeContent(kid);
         }
      }
    }
    
    return x;
  } // convertXElem

  // Applies the remembered port value to the network's server port.
  @Override
  public void convertComplex(BComponent root,
                             ValueDocDecoder.ITypeResolver resolver,
                             BComplex           toConvert,
                             Version            sourceVersion)
  {
    if (toConvert instanceof BModbusTcpSlaveNetwork)
    {
      BModbusTcpSlaveNetwork network = (BModbusTcpSlaveNetwork)toConvert;
      // The port field carries state from convertXElem to convertComplex on this same instance, so
      // the two calls must run in that order; -1 marks a slot already of the ServerPort type.
      if (port != -1)
      {
        network.getPort().setPublicServerPort(port);
      }
    }
  }

  /**
   * Stays 502 when no httpPort element was seen, so convertComplex then sets 502.
   */
  private int port = 502;
}
