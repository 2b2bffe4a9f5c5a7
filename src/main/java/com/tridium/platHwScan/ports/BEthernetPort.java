/*
 * Ethernet port whose status comes from the TCP/IP platform service: initStatus finds the adapter
 * whose id equals this port's adapterId and maps that adapter's enabled flag to available or
 * disabled. The status stays unknown when the service, its module or a matching adapter is
 * missing.
 */
package com.tridium.platHwScan.ports;

import com.tridium.platHwScan.BHardwareScanService;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEthernetPort represents a single ethernet port,
 * and contains its status. The status is taken from the
 * TCP/IP platform settings of the matching adapter.
 *
 */
public class BEthernetPort
  extends BPort
{
////////////////////////////////////////////////////////////////
// Property: adapterId
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>adapterId</code> property.
 * @see #getAdapterId
 * @see #setAdapterId
 */
public static final Property adapterId = newProperty(1, "", null);

/**
 * Get the <code>adapterId</code> property.
 * @see #adapterId
 */
public String getAdapterId() { return getString(adapterId); }

/**
 * Set the <code>adapterId</code> property.
 * @see #adapterId
 */
public void setAdapterId(String v) { setString(adapterId, v, null); }

////////////////////////////////////////////////////////////////
// db
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEthernetPort.class);
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BEthernetPort()
  {
    // Port type is fixed to ethernet; adapterId stays empty until set.
    super(BPortTypeEnum.ethernet);
  }

  public BEthernetPort(String id)
  {
    super(BPortTypeEnum.ethernet);
    setAdapterId(id);
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////
  public void initStatus()
  {  
    // Set first so that every early return, including no matching adapter or a missing service,
    // leaves the status unknown rather than a stale value.
    setStatus(BHwScanStatusEnum.unknown);
    

    try 
    {
      com.tridium.platform.tcpip.BTcpIpPlatformService tcpPortService = (BTcpIpPlatformService)
             Sys.getService( (BHardwareScanService.tcpPlatformSvcTypeSpec.getResolvedType()) );

      // Loads the service's properties and leases it to depth 3 before its adapter settings are
      // read.
      tcpPortService.checkPropertiesLoaded();
      tcpPortService.lease( 3 );

    //find the adapter with this port's adapterId.
      SlotCursor<Property> c = tcpPortService.getSettings().getAdapters().getProperties();
      // Only properties holding adapter settings are visited; ids are compared exactly, so eth0
      // does not match ETH0.
      while (c.next(BTcpIpAdapterSettings.class))
      {
        BTcpIpAdapterSettings adapter = (BTcpIpAdapterSettings) c.get();
        if (adapter.getAdapterId().equals(getAdapterId()))
        {
          // The first match decides: an enabled adapter gives available, otherwise disabled.
          setStatus( adapter.getIsAdapterEnabled() ? BHwScanStatusEnum.available : BHwScanStatusEnum.disabled);
          return;
        }
      } 
      
      return;
    }

    catch ( ModuleNotFoundException mnfe )
    {
      // A missing module is logged as severe with this port's name; the status stays unknown.
      BHardwareScanService.log.severe( BHardwareScanService.lex.getText( "moduleNotFound",
                                       new Object[] { mnfe.getMessage(), getName() } ) );
      return;
    }
    catch ( ServiceNotFoundException e) 
    { 
      // Having no TCP/IP service on this host is not treated as an error.
      return;
    }
    catch ( Exception e ) 
    { 
      e.printStackTrace();
      return;
    }
  }  

}
