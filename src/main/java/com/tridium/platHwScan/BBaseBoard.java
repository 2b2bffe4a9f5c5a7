package com.tridium.platHwScan;

import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platHwScan.optionCards.BOptionCard;
import com.tridium.platHwScan.optionCards.BOptionSlot;
import com.tridium.platHwScan.ports.BPort;
import com.tridium.platHwScan.util.BHardwareRef;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.sys.Nre;

import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
  * This is the baseboard or the CPU.
  *
  */
public class BBaseBoard extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaseBoard.class);

/*-
class BBaseBoard
  properties
    productModel : String   [ readonly ]
{
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platHwScan.BBaseBoard(2116688219)1.0$ @*/

  //region Property "productModel"

  /**
   * Slot for the <code>productModel</code> property.
   * @see com.tridium.platHwScan.BBaseBoard#getProductModel
   * @see com.tridium.platHwScan.BBaseBoard#setProductModel
   */
  public static final Property productModel = newProperty(1, "", null);
  
  /**
   * Get the <code>productModel</code> property.
   * @see com.tridium.platHwScan.BBaseBoard#productModel
   */
  public String getProductModel() { return getString(productModel); }
  
  /**
   * Set the <code>productModel</code> property.
   * @see com.tridium.platHwScan.BBaseBoard#productModel
   */
  public void setProductModel(String v) { setString(productModel, v, null); }
  
  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Subclasses should perform the auto-config logic from here.
   * <p>The default implementation stores the parameters and the
   * simulation flag and sets the product model from the host model.
   * @param configParams A handle to an <code>Array</code> of auto-config
   * parameters (the option card codes). This <code>Array</code> is created
   * by the hardware scan service.
   * @param simulation Flag for simulation mode.
   */
  public void autoConfig(Array<String> configParams , boolean simulation)
  {
    // The parameters and flag are kept before the product model is set so subclasses that call
    // this first can read them afterwards.
    this.simulation = simulation;
    this.configParams = configParams;
    setProductModel(BHardwareScanService.lex.getText(Nre.getHostModel()));
  }

  /**
   * This method should return a unique product code that
   * will be used to look up this board type.
   */
  public String getBoardCode()
  {
    return null;
  }
  
  /**
   * Return a vector of <code>HardwareRef</code> objects to be displayed
   * on the Hardware Scan UI panel.
   */
  public Vector<BHardwareRef> getHardwareRefs()
  {
    return new Vector<BHardwareRef>();
  }
  
  /**
   * Default implementation returns the "pxView" language
   * ordinal from BHardwareScanService.lex.
   */
  public String getView(BObject target)
  {
    return BHardwareScanService.lex.getText("pxView");
  }
  
  /**
   * This string should return the full path to the board's
   * image directory, with no trailing slash.
   */
  public String getImagesDirectory()
  {
    return null;
  }
  
  /**
   * Fills an option slot from its pair of function codes; boards with option slots do it.
   */
  public void configureOptionSlot(BOptionSlot slot, String functionCode1, String functionCode2) {}

  /**
   * Returns the registered board instance for the given board code;
   * <code>null</code> if not found.
   * @param boardCode The product code (case-insensitive).
   */
  public static BBaseBoard lookup(String boardCode)
  {
    // The registry is queried lazily, on the first lookup, while the cache is still empty; a
    // registry with no board codes leaves it empty, so every later lookup queries again.
    if (boardTypes.isEmpty()) queryRegistry();
    // Keys are stored upper-cased, so the code must be upper-cased here too; a null code throws
    // NullPointerException.
    Object obj = boardTypes.get(boardCode.toUpperCase());
    return (obj == null) ? null : (BBaseBoard)obj;
  }
  
  /**
   * Queries the registry for concrete subtypes of BBaseBoard
   */
  private static void queryRegistry()
  {
    // A fresh table replaces the shared one, so entries from any earlier query are dropped.
    boardTypes = new Hashtable<String, BBaseBoard>();
    TypeInfo[] types = Sys.getRegistry().getConcreteTypes(TYPE.getTypeInfo());
    for (TypeInfo type : types)
    {
      // One prototype instance per concrete subtype is kept and returned by lookup; callers copy
      // it before modifying it.
      BBaseBoard instance = (BBaseBoard)type.getInstance();
      try
      {
        String boardCode = instance.getBoardCode();
        // Subtypes that return a null board code are never registered and cannot be found by
        // lookup.
        if (boardCode != null)
          boardTypes.put(boardCode.toUpperCase(), instance);
      }
      catch (Exception ex)
      {
        // A failing subtype is logged and skipped, so one bad board does not stop the others from
        // registering.
        BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("BaseBoard.registrationError", new Object[] {instance}));
      }
    }
  }
  
  /**
   * Looks up the name of the module where the corresponding platform jar
   * resides. See the platHwScan module's platHwScanPlatformJars.xml file
   * that lists the platform jars.
   * The parsing will occur the first time this method is invoked.
   */
  public static Object lookupModelJar(String code)
  {
    // The jar table is filled only while empty; if no file yields any entry, every call parses the
    // files again.
    if (platJars.isEmpty())
      for (String jarFile : jarFiles)
      {
        Hashtable<String, String> ht;
        try
        {
          ht = parsePlatformJarsFile(jarFile);
          if (ht != null)
          {
            Enumeration<String> keys = ht.keys();
            while (keys.hasMoreElements())
            {
              // Codes are upper-cased so later lookups are case-insensitive.
              String key = keys.nextElement().toUpperCase();
              // A code found in more than one file is logged, and the later file's module replaces
              // the earlier one.
              if (platJars.get(key) != null)
                BHardwareScanService.log.warning(BHardwareScanService.lex.getText("BaseBoard.duplicatePlatformCode", new Object[] {key, jarFile}));
              platJars.put(key, ht.get(key));
            }
          }
        }
        catch (Exception ex)
        {
          // A failure in one file is logged, and the remaining files are still parsed.
          BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("parsingError", new Object[] {ex.getClass().getName(), jarFile}));
          ex.printStackTrace();
        }
      }
    
    // A code that is in no file returns null, and a null code throws NullPointerException.
    return platJars.get(code.toUpperCase());
  }

  /**
   * Attempts to parse the file. If the file does not exist, no error
   * is reported.
   * @param filePath ord of the file to parse
   * @return <code>Hashtable</code> of text platform codes to module names;
   * <code>null</code> if file does not exist.
   * @throws <code>Exception</code> If parsing problems were encountered.
   */
  private static Hashtable<String, String> parsePlatformJarsFile(String filePath)
                                                                 throws Exception
  {
    BHardwareScanService.log.fine(BHardwareScanService.lex.getText("parsingNotification", new Object[] {filePath}));
    XElem root;
    try
    {
      // attempt to open the file
      BOrd fileOrd = BOrd.make(filePath);
      BIFile file = (BIFile)fileOrd.get();
      
      // parse
      root = XParser.make(file.getInputStream()).parse();
    }
    catch (Exception ex)
    {
      // A missing file and a truncated file both yield null instead of an error; any other failure
      // is thrown on to the caller.
      if (ex instanceof UnresolvedException)
      {
        BHardwareScanService.log.fine(BHardwareScanService.lex.getText("fileDoesNotExist", new Object[] {filePath}));
        return null;
      }
      else if (ex instanceof EOFException)
      {
        BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("unexpectedEof", new Object[] {filePath}));
        return null;
      }
      else
        throw ex;
    }
    
    // The root element name is compared without regard to case; any other root makes the whole
    // file count as absent.
    if (!root.name().equalsIgnoreCase("hwScanPlatformJars"))
    {
      BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("fileFormatError", new Object[] {filePath, root.name(), "hwScanPlatformJars"}));
      return null;
    }
    
    Hashtable<String, String> ht = new Hashtable<String, String>();
    XElem elems[] = root.elems();
    for (XElem elem : elems)
    {
      String name = elem.name();
      // Elements other than "platform" are ignored.
      if (name.equalsIgnoreCase("platform"))
        try
        {
          // An element that lacks "code" fails here and is logged, and the remaining elements are
          // still read.
          ht.put(elem.get("code").toUpperCase(), elem.get("module"));
        }
        catch (Exception ex)
        {
          BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("parsingError", new Object[] {elem.toString()}));
        }
    }
    
    return ht;
  }

  /**
   * Utility method building the description of a port reference.
   */
  protected String buildPortRefDescription(BPort port)
  {
    StringBuilder sb = new StringBuilder(port.getName());
    // A port without a connector gets the localized "no connector" suffix after its name.
    if (!port.getHasConnector())
      sb.append(" ").append(BHardwareScanService.lex.getText("HardwareRef.noConnector"));
    return sb.toString();
  }
  
  /**
   * Returns the localized base unit text.
   */
  protected String getBaseUnitText()
  {
    return BHardwareScanService.lex.getText("HardwareRef.baseUnit");
  }
  
  /**
   * True if jumper is present that enables serial shell mode.
   */
  public boolean isSerialShellJumperPresent()
  {
    try
    {
      BComplex current = getParent();
      // This walks up until it reaches the platform service container; with no such ancestor a
      // NullPointerException is thrown and turned into false below.
      while (!(current instanceof BPlatformServiceContainer))
        current = current.getParent();

      BPlatformServiceContainer p = (BPlatformServiceContainer)current;
      // The container and the serial service are leased so their children are loaded before they
      // are read.
      p.lease();
      BPlatformService[] svcs = (BPlatformService[])p.getChildren(BHardwareScanService.serialPortSvcTypeSpec.getResolvedType().getTypeClass());
      svcs[0].checkPropertiesLoaded();
      svcs[0].lease(2);
      BComponent com1 = (BComponent)svcs[0].get("COM1");
      // The jumper counts as present only when COM1's owner is "dbgjmpr", ignoring case and
      // surrounding spaces.
      return ((BString)com1.get("owner")).getString().trim().equalsIgnoreCase("dbgjmpr");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
  }
  
  /**
   * True if running in simulation mode.
   */
  public boolean isSimulation() { return simulation; }

  /**
   * Internal method.
   */
  public void setSimulation(boolean simulation)
  {
    this.simulation = simulation;
  }

  ////////////////////////////////////////////////////////////////
  // Protected methods
  ////////////////////////////////////////////////////////////////

  /**
   * Utility method to create a <code>HardwareRef</code>
   * for the serial or LonWorks port on the baseboard.
   */
  protected BHardwareRef makeBaseboardCommRef(int refNo, BPort port)
  {
    return new BHardwareRef(refNo,
                        getBaseUnitText(),
                        buildPortRefDescription(port),
                        port.getPortType(), port.getStatus());
  }
  
  /**
   * Utility method to create a <code>HardwareRef</code>
   * for the serial shell jumper.
   */
  protected BHardwareRef makeJumperRef(int refNo)
  {
    return new BHardwareRef(refNo,
                        getBaseUnitText(),
                        BHardwareScanService.lex.getText("HardwareRef.serialShellJumper"),
                        BPortTypeEnum.noPort,
                        isSerialShellJumperPresent() ? BHwScanStatusEnum.serialShell : BHwScanStatusEnum.normalOperation);
  }

  /**
   * This method returns a port name to use when creating
   * a port for a given hardware reference. You pass in a port
   * prefix string and an index.
   * If the given prefix indicates a serial, LON or LAN port, we'll ignore
   * the supplied index and instead will use the next index of that kind.
   * This way all such ports will have consecutive indexes.
   */
  protected String makePortName(int index, String portPrefix)
  {
    // Other prefixes keep the given index; for example, with nextSerialPort at 1, two COM calls
    // give "COM1" and "COM2" whatever index is passed.
    int portIndex = index;
    // The test is a prefix match, so any prefix starting with "COM" draws from the serial counter.
    if (portPrefix.startsWith(HwScanConst.COM))
    {
      portIndex = nextSerialPort;
      nextSerialPort++;
    }
    else if (portPrefix.startsWith(HwScanConst.LON))
    {
      portIndex = nextLonPort;
      nextLonPort++;
    }
    else if (portPrefix.startsWith(HwScanConst.LAN))
    {
      portIndex = nextLanPort;
      nextLanPort++;
    }
    return portPrefix + portIndex;
  }

  /**
   * Utility method to create a <code>HardwareRef</code>
   * for the specified serial or network port.
   * The location string will be set to the containing option slot,
   * or to <i>base unit</i>.
   */
  protected BHardwareRef makePortRef(int refNo, int portNo, BPort port)
  {
    return makePortRef(String.valueOf(refNo), portNo, port);
  }

  /**
   * Utility method to create a <code>HardwareRef</code>
   * for the specified serial or network port.
   * The location string will be set to the containing option slot,
   * or to <i>base unit</i>.
   */
  protected BHardwareRef makePortRef(String ref, int portNo, BPort port)
  {
    // set location
    String location = getBaseUnitText();
    // The nearest enclosing option slot is used as the location; a port with no slot above it
    // keeps the base unit text.
    BComplex parent = port.getParent();
    while (parent != null)
    {
      if (parent instanceof BOptionSlot)
      {
        location = parent.getDisplayName(null);
        break;
      }
      parent = parent.getParent();
    }
    
    // The reference joins ref and port number, e.g. ref "3" with port 2 gives "3-2".
    return new BHardwareRef(ref + "-" + portNo,
                        location,
                        buildPortRefDescription(port),
                        port.getPortType(), port.getStatus());
  }

  /**
   * Utility method to create a <code>HardwareRef</code>
   */
  protected BHardwareRef makeSlotRef(int refNo, BOptionSlot slot)
  {
    BHardwareRef ref = new BHardwareRef();
    ref.setReference(String.valueOf(refNo));
    ref.setLocation(slot.getDisplayName(null));
    // An empty slot gets the localized "empty" status text; a filled slot's contents must be a
    // BOptionCard or the cast fails.
    if (slot.isEmpty())
      ref.setDescription(BHardwareScanService.lex.getText(BHwScanStatusEnum.empty.getTag()));
    else
      ref.setDescription(((BOptionCard)slot.getContents()).getDescription());
      
    return ref;
  }

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////
  
  private static Hashtable<String, BBaseBoard> boardTypes = new Hashtable<String, BBaseBoard>();
  private static Hashtable<String, String> platJars = new Hashtable<String, String>();
  private static String[] jarFiles = {"module://platHwScan/rc/platHwScanPlatformJars.xml"};
  
  protected static final int FLAGS = 3;
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  /**
   * Array of parameters describing this baseboard.
   */
  protected Array<String> configParams = null;
  protected boolean simulation = false;
  /**
   * The port counters start at one, and no method shown here resets them.
   */
  protected int nextLanPort = 1;
  protected int nextLonPort = 1;
  protected int nextSerialPort = 1;
}
