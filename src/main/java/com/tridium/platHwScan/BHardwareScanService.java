package com.tridium.platHwScan;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.optionCards.BOptionCard;
import com.tridium.platHwScan.optionCards.BOptionSlot;
import com.tridium.platHwScan.pciCards.BPciCard;
import com.tridium.platHwScan.ports.BPort;
import com.tridium.platHwScan.util.UsbInfoQnx;
import com.tridium.platform.BPlatformService;
import com.tridium.sys.Nre;
import com.tridium.sys.service.BServiceEvent;
import com.tridium.sys.service.ServiceListener;
import com.tridium.sys.service.ServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * BHardwareScanService represents a platform service that examines the
 * hardware in the controller on which it is placed.
 */
public class BHardwareScanService extends BPlatformService
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHardwareScanService.class);

/*-
class BHardwareScanService
{
properties
{
   baseBoardType      : BBaseBoard
   
   scan               :
   simulateQnxCodes   : BString
               -- action type    : default action
                  default value  : BString.make("01 FF FF FF FF FF FF FF FF")
}
}-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platHwScan.BHardwareScanService(3986448956)1.0$ @*/

  //region Property "baseBoardType"

  /**
   * Slot for the <code>baseBoardType</code> property.
   * @see com.tridium.platHwScan.BHardwareScanService#getBaseBoardType
   * @see com.tridium.platHwScan.BHardwareScanService#setBaseBoardType
   */
  public static final Property baseBoardType = newProperty(3, new BBaseBoard(), null);
  
  /**
   * Get the <code>baseBoardType</code> property.
   * @see com.tridium.platHwScan.BHardwareScanService#baseBoardType
   */
  public BBaseBoard getBaseBoardType() { return (BBaseBoard)get(baseBoardType); }
  
  /**
   * Set the <code>baseBoardType</code> property.
   * @see com.tridium.platHwScan.BHardwareScanService#baseBoardType
   */
  public void setBaseBoardType(BBaseBoard v) { set(baseBoardType, v, null); }
  
  //endregion

  //region Action "scan"

  /**
   * Slot for the <code>scan</code> action.
   * @see com.tridium.platHwScan.BHardwareScanService#scan()
   */
  public static final Action scan = newAction(4, null);
  
  /**
   * Invoke the <code>scan</code> action.
   * @see com.tridium.platHwScan.BHardwareScanService#scan
   */
  public void scan() { invoke(scan, null, null); }
  
  //endregion

  //region Action "simulateQnxCodes"

  /**
   * Slot for the <code>simulateQnxCodes</code> action.
   * @see com.tridium.platHwScan.BHardwareScanService#doSimulateQnxCodes
   */
  public static final Action simulateQnxCodes = newAction(4, BString.make("01 FF FF FF FF FF FF FF FF"), null);
  
  /**
   * Invoke the <code>simulateQnxCodes</code> action.
   * @see com.tridium.platHwScan.BHardwareScanService#doSimulateQnxCodes
   */
  public void simulateQnxCodes(BString parameter) { invoke(simulateQnxCodes, parameter, null); }
  
  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** 
    * Create a new BHardwareScanService.
    */
  public BHardwareScanService()
  {
    setPlatformServiceDescription(lex.getText("HardwareScanService.description"));
  }

  @Override
  public void serviceStarted()
    throws Exception
  {
    super.serviceStarted();
    // The scan runs before any listener is added, so the ports exist when the first events arrive.
    doScan();
    AccessController.doPrivileged(new PrivilegedAction<ServiceManager>()
      {
        public ServiceManager run() { return Nre.getServiceManager(); }
      }).addServiceListener(serviceListener);

    try
    {
      // wait for this guy to load up so we can listen to serial port configuration changes
      BPlatformService serialPortService = (BPlatformService)Sys.getService(serialPortSvcTypeSpec.getResolvedType());
      serialPortService.checkPropertiesLoaded();
      serialPortServiceListener.subscribe(serialPortService, 2);
    }
    catch (Exception ex)
    {
      // this is not a fatal error
      log.severe(lex.getText("HardwareScanService.serialPortPlatformServiceNotFound"));
    }

    try
    {
      // Each Lon network's parent is also watched so that renames of the network can be seen.
      BComponent[] lonNetworks = Sys.getServices(lonTypeSpec.getResolvedType());
      for (int i = 0; i < lonNetworks.length; i++)
      {
        lonListener.subscribe(lonNetworks[i]);
        lonNameChangeListener.subscribe((BComponent)lonNetworks[i].getParent());
      }
    }
    catch (Exception ex)
    {
      // it's Ok to swallow the exception here, means no LonWorks services
    }
  }

  /**
   * Register all service types supported by this service.
   */

  public Type[] getServiceTypes()
  {
    return new Type[] { BHardwareScanService.TYPE };
  }

  /**
   * Rebuild the card catalogs on every poll
   */  
  @Override
  public void doPoll(Context context)
  {
    super.doPoll(context);
    // The catalogs are rebuilt and the OS is re-detected on every poll, not only at start.
    init();
  }
  
  /**
    * No special slot flags for this service
    */
  public int getSlotFlags()
  {
    return 0;
  }
  
  /**
   * Platform validation
   */
  public boolean isValidPlatform()
  {
    return PlatformUtil.isTridiumPlatform() &&
           OperatingSystemEnum.isOS(OperatingSystemEnum.qnx); 
  }
  
  ////////////////////////////////////////////////////////////////
  // Querying methods
  ////////////////////////////////////////////////////////////////

  public void scanHardware(boolean simulation)
  {
    // clear the old scan
    removeAll();
    
    // Any other platform leaves the board cleared and only logs a warning naming the OS.
    if (PlatformUtil.isTridiumPlatform() &&
        OperatingSystemEnum.isOS(OperatingSystemEnum.qnx)) 
    {
      scanQnxPlatform(simulation);
    }
    else // unsupported platform
    {
      final String operatingSystemString = AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run() { return System.getProperty("os.name"); }
      });
      log.warning(lex.getText("HardwareScanService.operatingSystemNotSupported", new Object[] {operatingSystemString.toUpperCase(), getName()}));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

  private String simulationString;
  private OperatingSystemEnum operatingSystem;

  public void doScan()
  {
    init();
    scanHardware(false);
  }
  
  public void doSimulateQnxCodes(BString simString)
  {
    // this action should only work on a Tridium platform
    if (!PlatformUtil.isTridiumPlatform()) return;
    
    doSimulation(simString, OperatingSystemEnum.qnx);
  }
  
  private void doSimulation(BString simString, OperatingSystemEnum os)
  {
    simulationString = simString.getString();
    operatingSystem = os;
    scanHardware(true);
  }
  
/**
* filterPortsByName
*
* @param ports - input array of named ports
* @return the port with the name searched for.
*/
  protected BPort filterPortsByName( BPort[] ports, String mask )
  {
    BPort port = null;
    // The first port whose name matches and is not unavailable wins; if none does, null.
    for ( int i = 0; i < ports.length; i++ )
    {
      port = ports[i];
      if (!port.getName().equalsIgnoreCase( mask ))
        continue;
      else if (port.getStatus().equals(BHwScanStatusEnum.unavailable))
        continue;
      else
        return port;
    }
    return null;
  }

/**
* getAllPorts - get all available HardwareScan ports for the platform.
*
* @return an array of all the hardware ports.
*/
  public BPort[] getAllPorts()
  {
    // The service is leased so the baseboard and option card children are loaded before they are
    // read.
    lease(5);

    Array<BPort> ports = new Array<BPort>(BPort.class);

    // get all built-in ports from the baseboard
    BBaseBoard board = getBaseBoardType();
    ports.addAll(board.getChildren(BPort.class));

    // get ports from the option cards
    BOptionSlot[] slots = board.getChildren(BOptionSlot.class);
    for (BOptionSlot slot : slots)
      if (slot.getContents() instanceof BOptionCard)
        ports.addAll(((BOptionCard)slot.getContents()).getPorts());

    return ports.trim();
  }

/**
* getPort - get a HardwareScan port by name
*
* @param name the name of the port.
* @return The requested port.
*/
  public BPort getPort(String name)
  {
    // pick up all the ports ...
    BPort[] ports = getAllPorts();
    // ... and look for the one that has the desired name
    return filterPortsByName(ports, name);
  }

  private String readOptCardCodes(boolean simulation) throws Exception
  {
    if (simulation)
      return simulationString;
    else
    {
      return AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        public String run()
        {
          // try fetching internal USB codes first
          try
          {
            // The shared-memory codes file is tried first; only its first line is read.
            BufferedReader in = new BufferedReader(new FileReader(new File("/dev/shmem/optcardcodes")));
            try
            {
              return in.readLine();
            }
            finally
            {
              in.close();
            }
          }
          catch (Exception readEx)
          {
            // if we got here, we don't have the internal USB codes
            // check for external IDs
            try
            {
              // The USB scan is the fallback; if both fail, both errors are logged and null is
              // returned.
              UsbInfoQnx ui = new UsbInfoQnx();
              return ui.toOptCardCodes();
            }
            // neither of these methods works, back off
            catch (Exception ex)
            {
              log.log(Level.SEVERE, "Error reading /dev/shmem/optcardcodes: ", ex);
              log.log(Level.SEVERE, "Error reading /dev/shmem/optcardcodes: ", readEx);
              return null;
            }
          }
        }
      });
    }
  }

  private void scanQnxPlatform(boolean simulation)
  {
    try
    {
      // A null code string throws here, and the outer catch logs it, so the scan ends with no
      // board.
      StringTokenizer st = new StringTokenizer(readOptCardCodes(simulation));
      // The first token is the platform code, and the rest are option card codes.
      String platformCode = st.nextToken();

      BBaseBoard tmp = BBaseBoard.lookup(platformCode);
      if (tmp == null)
      {
        // unknown board code, fall back to a basic platform
        addBasicPlatform(platformCode);
        return;
      }
      
      try
      {
        // copy the registered board implementation
        BBaseBoard boardType = (BBaseBoard)tmp.newCopy(true);
        setBaseBoardType(boardType);

        // Translate optcardcodes into a string array for passing to the autoConfig method.
        Array<String> codeArray = new Array<String>(String.class);
        // The tokens are trimmed and added in order, since their position corresponds to option
        // slots in each board's autoConfig.
        while (st.hasMoreTokens())
          codeArray.add(st.nextToken().trim());
        log.fine(lex.getText("HardwareScanService.optCodeArray", new Object[] {codeArray}));
        
        // Then let the actual implementation do the auto-config magic
        boardType.autoConfig(codeArray, simulation);
      }
      catch (Exception e)
      {
        // Errors raised during board configuration are logged only at fine level, so the board set
        // above stays in place.
        log.fine(e.getMessage());
      }
    }
    catch (Exception e)
    {
      log.severe(e.getMessage());
    }
  }
  
  private void addBasicPlatform(String platformCode)
  {
    // System code undefined, use a plain BBaseBoard
    // this will let user know that there is a problem and where he could get additional information
    if (!getBaseBoardType().getType().equals(BBaseBoard.TYPE))
    {
      setBaseBoardType(new BBaseBoard());
    }
    
    // The product model text tells the user either which module is needed or that the code is
    // unknown.
    Object modelJar = BBaseBoard.lookupModelJar(platformCode);
    if (modelJar != null)
      getBaseBoardType().setProductModel(lex.getText("HardwareScanService.jarRequired",
                                                     new Object[] {(String)modelJar}));
    else
      // no module is known for this platform code
      getBaseBoardType().setProductModel(lex.getText("HardwareScanService.baseboardNotRecognized",
                                         new Object[] {platformCode, getName()}));

    log.warning(getBaseBoardType().getProductModel());
  }

  ////////////////////////////////////////////////////////////////
  // Private methods
  ////////////////////////////////////////////////////////////////

  /**
    * Builds the card catalogs and detects the operating system
    */
  private void init()
  {
    // Make sure card's catalog is built
    BOptionCard.buildCardCatalog();
    BPciCard.buildCardCatalog();

    operatingSystem = OperatingSystemEnum.getOS();
  }
  
  ////////////////////////////////////////////////////////////////
  // Life-cycling logic
  ////////////////////////////////////////////////////////////////

  /**
    * Listener used to reload any changes to the Lon services.
    */  
  private final Subscriber lonListener = new Subscriber()
  {
    public void event(BComponentEvent event)
    {
      String slotName = event.getSlotName();
      // When the device changes, ports on that device take this network as owner, and ports it
      // owned elsewhere are freed.
      if (slotName.equals("lonCommConfig"))
      {
        BComponent network = (BComponent)event.getSourceComponent();
        
        // if lon is not enabled or in fault then don't do anything.
        if (!((BBoolean)network.get("enabled")).getBoolean() || 
             ((BStatus)network.get("status")).isFault())
          return;

        String networkName = network.getName();
        BStruct lonCommConfig = (BStruct)network.get("lonCommConfig");
        String deviceName = lonCommConfig.get("deviceName").toString();
        BPort[] allPorts = getAllPorts();
        for (BPort nextPort : allPorts)
          if (nextPort != null)
            if (nextPort.getName().equals(deviceName))
              nextPort.updateOwnerAndStatus(networkName);
            else if (nextPort.getOwner().equals(networkName))
              nextPort.updateOwnerAndStatus("none");
      }
      else if (slotName.equals("enabled"))
      {
        BComponent network = (BComponent)event.getSourceComponent(); 
        BStruct lonCommConfig = (BStruct)network.get("lonCommConfig");
        String deviceName = lonCommConfig.get("deviceName").toString();
        BPort port = getPort(deviceName);
        if (port != null)
        {
          // if enabled and not in fault then display it otherwise display it is unused.
          if (((BBoolean) event.getValue()).getBoolean() && 
              !((BStatus)network.get("status")).isFault())
             port.updateOwnerAndStatus(network.getName());
          else
             port.updateOwnerAndStatus("none");
        }
      }


    }
  };

  /**
    * This listener listens for renamed LonWorks networks
    */
  private final Subscriber lonNameChangeListener = new Subscriber()
  {
    public void event(BComponentEvent event)
    {
      // 3: property renamed
      if (event.getId() != 3)
        return;
      
      // Only renames of slots holding a LonNetwork matter; the renamed network is then looked up
      // under its new slot name.
      if (event.getSlot().asProperty().getType().getTypeSpec().equals(lonTypeSpec))
      {
        BComponent network = (BComponent)event.getSourceComponent().get(event.getSlotName());
        if (!((BBoolean)network.get("enabled")).getBoolean() ||
             ((BStatus)network.get("status")).isFault())
          return;
        network.lease(2);
        BStruct lonCommConfig = (BStruct)network.get("lonCommConfig");
        BPort port = getPort(((BString)lonCommConfig.get("deviceName")).getString());
        if (port != null)
          port.updateOwnerAndStatus(network.getName());
      }
    }
  };

  /** 
    * Listener for any modifications of the status or ownership info
    * that had occured on the serial ports.
    */
  private final Subscriber serialPortServiceListener = new Subscriber()
    {
      public void event(BComponentEvent event)
      {
        switch (event.getId())
        {
          // Newly added COM ports are subscribed so changes to their owner reach case 0.
          case 1: // property added
            String portName = event.getSlotName();
            if (portName.startsWith("COM"))
              subscribe((BComponent)event.getSourceComponent().get(event.getSlotName()));
          break;
          case 0: // property changed
            if (event.getSlotName().equals("owner"))
            {
              // The changed component's name is used as the port name; a port the board lacks is skipped.
              BPort port = getPort(event.getSourceComponent().getName());
              if (port != null)
                port.updateOwnerAndStatus(((BString)event.getValue()).getString());
            }
          break;
        }
      }
    };

  /**
    * Listener for when LonWorks networks are added or removed.
    */
  private final ServiceListener serviceListener = new ServiceListener()
  {
    public void serviceEvent(BServiceEvent event)
    {
      // We only care about the LonNetwork service here
      if (event.getServiceType().getTypeSpec().equals(lonTypeSpec))
        synchronized (BHardwareScanService.this.serviceListener)
        {
          BComponent lonNetwork = (BComponent)event.getService();
          if (event.getId() == 0) // service added
          {
            lonListener.subscribe(lonNetwork);
            lonNameChangeListener.subscribe((BComponent)lonNetwork.getParent());
          }
          else if (event.getId() == 1) // service removed
          {
            BStruct lonCommConfig = (BStruct)lonNetwork.get("lonCommConfig");
            String deviceName = lonCommConfig.get("deviceName").toString();
            // On removal, the network's port is freed before it is unsubscribed; a port the board
            // lacks is skipped.
            BPort port = getPort(deviceName);
            if (port != null)
              port.updateOwnerAndStatus("none");
            lonListener.unsubscribe(lonNetwork);
          }
        } // synch block
    }
  }; // service listener

////////////////////////////////////////////////////////////////
// AccessorService
////////////////////////////////////////////////////////////////  

  public BIcon getIcon() { return ICON; }
  private static final BIcon ICON = BIcon.std("glasses.png");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////  

  public final static Lexicon lex = Lexicon.make(com.tridium.platHwScan.BHardwareScanService.class);
  public static final Logger log = Logger.getLogger("platHwScan");

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////  
  
  public static final BTypeSpec lonTypeSpec = BTypeSpec.make("lonworks:LonNetwork");
  public static final BTypeSpec serialPortSvcTypeSpec = BTypeSpec.make("platSerial:SerialPortPlatformService");
  public static final BTypeSpec tcpPlatformSvcTypeSpec = BTypeSpec.make("platform:TcpIpPlatformService"); 
}
