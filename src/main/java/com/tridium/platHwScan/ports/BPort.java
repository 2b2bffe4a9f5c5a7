package com.tridium.platHwScan.ports;

import com.tridium.platHwScan.BHardwareScanService;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platform.BPlatformService;

import java.util.StringTokenizer;

import javax.baja.license.LicenseManager;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPort represents a single hardware port.
 * It contains its type info and status.
 * Type info includes if the port has a connector
 * for physical connection, and, if any, what licensed features
 * it takes for the port to operate.
 */
public class BPort
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Property: portType
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>portType</code> property.
 * Port Type.
 * @see #getPortType
 * @see #setPortType
 */
public static final Property portType = newProperty(1, BPortTypeEnum.unknown, null);

/**
 * Get the <code>portType</code> property.
 * Port Type.
 * @see #portType
 */
public BPortTypeEnum getPortType() { return (BPortTypeEnum)get(portType); }

/**
 * Set the <code>portType</code> property.
 * Port Type.
 * @see #portType
 */
public void setPortType(BPortTypeEnum v) { set(portType, v, null); }

////////////////////////////////////////////////////////////////
// Property: status
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>status</code> property.
 * Status.
 * @see #getStatus
 * @see #setStatus
 */
public static final Property status = newProperty(1, BHwScanStatusEnum.available, null);

/**
 * Get the <code>status</code> property.
 * Status.
 * @see #status
 */
public BHwScanStatusEnum getStatus() { return (BHwScanStatusEnum)get(status); }

/**
 * Set the <code>status</code> property.
 * Status.
 * @see #status
 */
public void setStatus(BHwScanStatusEnum v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property: prefix
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>prefix</code> property.
 * @see #getPrefix
 * @see #setPrefix
 */
public static final Property prefix = newProperty(5, "Port", null);

/**
 * Get the <code>prefix</code> property.
 * @see #prefix
 */
public String getPrefix() { return getString(prefix); }

/**
 * Set the <code>prefix</code> property.
 * @see #prefix
 */
public void setPrefix(String v) { setString(prefix, v, null); }

////////////////////////////////////////////////////////////////
// Property: requiredFeatures
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>requiredFeatures</code> property.
 * @see #getRequiredFeatures
 * @see #setRequiredFeatures
 */
public static final Property requiredFeatures = newProperty(5, "", null);

/**
 * Get the <code>requiredFeatures</code> property.
 * @see #requiredFeatures
 */
public String getRequiredFeatures() { return getString(requiredFeatures); }

/**
 * Set the <code>requiredFeatures</code> property.
 * @see #requiredFeatures
 */
public void setRequiredFeatures(String v) { setString(requiredFeatures, v, null); }

////////////////////////////////////////////////////////////////
// Property: hasConnector
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>hasConnector</code> property.
 * @see #getHasConnector
 * @see #setHasConnector
 */
public static final Property hasConnector = newProperty(5, true, null);

/**
 * Get the <code>hasConnector</code> property.
 * @see #hasConnector
 */
public boolean getHasConnector() { return getBoolean(hasConnector); }

/**
 * Set the <code>hasConnector</code> property.
 * @see #hasConnector
 */
public void setHasConnector(boolean v) { setBoolean(hasConnector, v, null); }

////////////////////////////////////////////////////////////////
// Property: owner
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>owner</code> property.
 * @see #getOwner
 * @see #setOwner
 */
public static final Property owner = newProperty(1, "none", null);

/**
 * Get the <code>owner</code> property.
 * @see #owner
 */
public String getOwner() { return getString(owner); }

/**
 * Set the <code>owner</code> property.
 * @see #owner
 */
public void setOwner(String v) { setString(owner, v, null); }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPort.class);

  public BPort()
  {
  }
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BPort(BPortTypeEnum portType)
  {
    setPortType(portType);
  }

  public BPort(BPortTypeEnum portType, String features)
  {    
    setPortType(portType);
    // Features pass through verify so a null or the lexicon "none" text is stored as an empty
    // string, meaning no license is needed.
    setRequiredFeatures(verify(features));
  }

  public BPort(BPortTypeEnum portType, String features, String prefix)
  {
    setPortType(portType);
    setRequiredFeatures(verify(features));
    setPrefix(verify(prefix));
  }

  public BPort(BPortTypeEnum portType, String features, String prefix, BHwScanStatusEnum status)
  {
    setPortType(portType);
    setRequiredFeatures(verify(features));
    setPrefix(verify(prefix));
    setStatus(status);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////
  public void checkLicense()
  { 
    // Only downgrades the status. A licensed port keeps whatever status it already had.
    if (!isLicensed())
      setStatus(BHwScanStatusEnum.notLicensed);
  
  }

  public boolean isAvailable()
  {
    return getStatus().equals(BHwScanStatusEnum.available) ? true : false;  
  }

  /**
   * requiredFeatures is a comma list of vendor:feature pairs, e.g. "acme:serial,acme:lon" checks
   * two features. An empty list counts as licensed.
   */
  public boolean isLicensed()
  {  
    StringTokenizer features = new StringTokenizer(getRequiredFeatures(), ",");
    StringTokenizer st;     
    if (features.countTokens() == 0)
      return true;
    else
    {
      LicenseManager licMgr = Sys.getLicenseManager();
      while(features.hasMoreTokens())
      {
        // A token without a colon makes the second nextToken throw, which is caught and reported
        // as not licensed.
        st = new StringTokenizer(features.nextToken(), ":");
        try
        {
          licMgr.checkFeature((st.nextToken()).trim(), (st.nextToken()).trim());
        } 
        catch (Exception e) 
        {      
          return false;
        }
      }
      return true;
    }
  }

/**
 * default method to init a port's status and owner
 * using serial and lon services.
 * 
 */ 

  public void initOwnerAndStatus()
  { 
    try 
    {
      // The prefix picks the source. COM ports are looked up in the serial port service by this
      // component's name, LON ports through the LON network services. Any other prefix changes
      // nothing.
      if (getPrefix().startsWith("COM"))
      {
        BPlatformService serialPortService = (BPlatformService)
          Sys.getService( (BHardwareScanService.serialPortSvcTypeSpec.getResolvedType()) );

        serialPortService.checkPropertiesLoaded();
          serialPortService.lease();
  
        BComponent servicePort = (BComponent) serialPortService.get( getName() );
        servicePort.lease();
        updateOwnerAndStatus(((BString) servicePort.get("owner")).toString().trim());
      } 
      else if (getPrefix().startsWith("LON"))
      {
        BComponent[] networks = Sys.getServices( (BHardwareScanService.lonTypeSpec.getResolvedType()) );

        for( int i=0; i< networks.length; i++ )
        {
          BComponent lon = networks[i];     
          lon.lease(2);
        
          BStruct lonCommConfig = (BStruct) (lon.get("lonCommConfig"));
          String deviceName = ((BString) lonCommConfig.get("deviceName")).toString();
  
          // Only a network whose device name equals this port's name and whose status is ok sets
          // the owner; otherwise owner and status stay as they were.
          if (deviceName.equals(getName()))
          {
            if ((((BStatus) lon.get("status")).isOk()))
            {
              updateOwnerAndStatus( lon.getName() );
              return;
            }
          }        
        } 
      }
  
    } 
    catch ( ModuleNotFoundException mnfe )
    {
      BHardwareScanService.log.severe( BHardwareScanService.lex.getText( "moduleNotFound",
                                       new Object[] { mnfe.getMessage(), getName() } ) );
    }
//a null pointer exception happens when the serial port is not available on the host.
  catch ( NullPointerException npe ) 
    { 
        BHardwareScanService.log.warning( BHardwareScanService.lex.getText( "moduleNotFound",
                                       new Object[] { npe.getMessage(), getName() } ) );

    }
    catch ( ServiceNotFoundException e) {}
    catch ( Exception e ) { e.printStackTrace();}
  }    

  /**
   * Only overwrites ports whose status is available, unavailable or inUse, so statuses such as
   * notLicensed or unknown survive. The owner "none" means free, and any other owner means in use.
   */
  public void updateOwnerAndStatus( String owner)
  {
    if ( getStatus().equals(BHwScanStatusEnum.available) 
        || getStatus().equals(BHwScanStatusEnum.unavailable)
        || getStatus().equals(BHwScanStatusEnum.inUse) ) 
    {

      setOwner(owner);  

      // This owner value has its own status, serialShell, instead of inUse.
      if (owner.equals("dbgjmpr"))
        setStatus(BHwScanStatusEnum.serialShell);
      else if (!owner.equals("none"))
      {
        setStatus(BHwScanStatusEnum.inUse);
      }
      else 
      {
        setStatus(BHwScanStatusEnum.available);
      }
    }
  }

  /**
   * Normalizes null or the localized "none" text, compared without case, to an empty string.
   */
  private String verify(String arg)
  {
    if (arg == null || arg.equalsIgnoreCase(BHardwareScanService.lex.getText("none")))
      return "";
    else
      return arg;
  }


}
