/*
 * Models a hardware-scan board with one Wi-Fi port, two Ethernet ports, two RS-485 serial ports,
 * one USB port and four option slots, each held as a read-only property. autoConfig is the entry
 * point: it records the simulation flag and host model, names and probes the fixed ports, then
 * fills each slot from a pair of function codes through configureOptionSlot. That method either
 * copies a looked-up card template or builds a generic or invalid card, then renames its ports.
 * getHardwareRefs later walks the same properties to build a numbered reference list. When started
 * under a hardware scan service, the board also unhides that service's scan action.
 */
package com.tridium.platHwScanTitan;

import com.tridium.hdk8000.Hdk8000;
import com.tridium.platHwScan.BBaseBoard;
import com.tridium.platHwScan.BHardwareScanService;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platHwScan.optionCards.BOptionCard;
import com.tridium.platHwScan.optionCards.BOptionSlot;
import com.tridium.platHwScan.ports.BEthernetPort;
import com.tridium.platHwScan.ports.BPort;
import com.tridium.platHwScan.ports.BUsbPort;
import com.tridium.platHwScan.ports.BWifiPort;
import com.tridium.platHwScan.util.BHardwareRef;
import com.tridium.sys.Nre;

import java.util.Vector;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * The board definition for a Titan.
 */
@NiagaraType
@NiagaraSlots(
  properties =
  { 
    @NiagaraProperty(name="Wifi", type="BWifiPort", defaultValue="new BWifiPort()", flags=Flags.READONLY),
    @NiagaraProperty(name="LAN1", type="BEthernetPort", defaultValue="new BEthernetPort(\"en0\")",flags=Flags.READONLY),
    @NiagaraProperty(name="LAN2", type="BEthernetPort", defaultValue="new BEthernetPort(\"en1\")",flags=Flags.READONLY),    
    @NiagaraProperty(name="COM1", type="BPort", defaultValue="new BPort(BPortTypeEnum.rs485, \"tridium:serial\", HwScanConst.COM)",flags=Flags.READONLY),
    @NiagaraProperty(name="COM2", type="BPort", defaultValue="new BPort(BPortTypeEnum.rs485, \"tridium:serial\", HwScanConst.COM)",flags=Flags.READONLY),
    @NiagaraProperty(name="USB", type="BUsbPort", defaultValue="new BUsbPort()", flags=Flags.READONLY),    
    @NiagaraProperty(name="optionSlot1", type="BOptionSlot", defaultValue="new BOptionSlot(1)", flags=Flags.READONLY),    
    @NiagaraProperty(name="optionSlot2", type="BOptionSlot", defaultValue="new BOptionSlot(2)", flags=Flags.READONLY),    
    @NiagaraProperty(name="optionSlot3", type="BOptionSlot", defaultValue="new BOptionSlot(3)", flags=Flags.READONLY),    
    @NiagaraProperty(name="optionSlot4", type="BOptionSlot", defaultValue="new BOptionSlot(4)", flags=Flags.READONLY),    
      
  }
)
public class BTitanBoard
  extends BBaseBoard
{

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  //Wifi default=new BWifiPort() ; readonly

  public static final Property Wifi = newProperty(Flags.READONLY, new BWifiPort(), null);
  public BWifiPort getWifi() { return (BWifiPort) get(Wifi); }
  public void setWifi(BWifiPort v) { set(Wifi, v, null); }

  //LAN1 default=new BEthernetPort("en0") ; readonly

  public static final Property LAN1 = newProperty(Flags.READONLY, new BEthernetPort("en0" ), null);
  // LAN1 defaults to interface "en0" and LAN2 to "en1"; getHardwareRefs lists LAN2 before LAN1
  // (refs 8 and 9).
  public BEthernetPort  getLAN1() { return (BEthernetPort) get(LAN1); }
  public void setLAN1(BEthernetPort v) { set(LAN1, v, null); }
    
  //LAN2 default=new BEthernetPort("en1") ; readonly

  public static final Property LAN2 = newProperty(Flags.READONLY, new BEthernetPort("en1" ), null);
  public BEthernetPort  getLAN2() { return (BEthernetPort) get(LAN2); }
  public void setLAN2(BEthernetPort v) { set(LAN2, v, null); }

  //COM1 default=new BPort(BPortTypeEnum.rs485, "tridium:serial", HwScanConst.COM) ; readonly

  public static final Property COM1 = newProperty(Flags.READONLY, new BPort(BPortTypeEnum.rs485, "tridium:serial", "COM"), null);
  public BPort getCOM1() { return (BPort) get(COM1); }
  public void setCOM1(BPort v) { set(COM1, v, null); }
  
  //COM2 default=new BPort(BPortTypeEnum.rs485, "tridium:serial", HwScanConst.COM) ; readonly

  public static final Property COM2 = newProperty(Flags.READONLY, new BPort(BPortTypeEnum.rs485, "tridium:serial", "COM"), null);
  public BPort getCOM2() { return (BPort) get(COM2); }
  public void setCOM2(BPort v) { set(COM2, v, null); }
  
  
  //USB default=new BUsbPort() ; readonly

  public static final Property USB = newProperty(Flags.READONLY, new BUsbPort(), null);
  public BUsbPort  getUSB() { return (BUsbPort) get(USB); }
  public void setUSB(BUsbPort v) { set(USB, v, null); }	

  //optionSlot1 default=new BOptionSlot(1) ; readonly 

  public static final Property optionSlot1 = newProperty(Flags.READONLY, new BOptionSlot(1), null);
  public BOptionSlot getOptionSlot1() { return (BOptionSlot) get(optionSlot1); }
  public void setOptionSlot1(BOptionSlot v) { set(optionSlot1, v, null); }

  //optionSlot2 default=new BOptionSlot(2) ; readonly

  public static final Property optionSlot2 = newProperty(Flags.READONLY, new BOptionSlot(2), null);
  public BOptionSlot getOptionSlot2() { return (BOptionSlot) get(optionSlot2); }
  public void setOptionSlot2(BOptionSlot v) { set(optionSlot2, v, null); }

  //optionSlot3 default=new BOptionSlot(3) ; readonly

  public static final Property optionSlot3 = newProperty(Flags.READONLY, new BOptionSlot(3), null);
  public BOptionSlot getOptionSlot3() { return (BOptionSlot) get(optionSlot3); }
  public void setOptionSlot3(BOptionSlot v) { set(optionSlot3, v, null); }

  //optionSlot4 default=new BOptionSlot(4) ; readonly

  public static final Property optionSlot4 = newProperty(Flags.READONLY, new BOptionSlot(4), null);
  public BOptionSlot getOptionSlot4() { return (BOptionSlot) get(optionSlot4); }
  public void setOptionSlot4(BOptionSlot v) { set(optionSlot4, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitanBoard.class);

  @Override
  public void started()  throws Exception 
  {
    // The flag change only happens when the board sits directly under a BHardwareScanService; any
    // other parent skips straight to the base startup.
    BComplex parent = getParent();
    if( parent instanceof BHardwareScanService ) 
    {
      BHardwareScanService scanService = (BHardwareScanService)parent;
      Action scan = scanService.getAction("scan");
      // make the scan action visible by clearing its hidden flag
      String flags = Flags.encodeToString( scanService.getFlags(scan) );
      flags = flags.replace("h", "");      
      scanService.setFlags(scan ,Flags.decodeFromString( flags ));
    } 

    // The parent's action flags are already adjusted by the time the base class startup runs.
    super.started();
  }  
    
  @Override  
  public void autoConfig( Array<String> optCardCodes, boolean simulation )
  {
    // Simulation is stored first because initializeStandardPorts and configureOptionSlot both read
    // it to decide whether to probe real hardware.
    this.setSimulation(simulation);      
    setProductModel( Nre.getHostModel().toUpperCase() );
    initializeStandardPorts();

    // Counters are reset to their base values (serial 3, LON 1, LAN 3) on every call, so a
    // repeated autoConfig starts from the same numbers.
    nextSerialPort = BASE_SERIAL_PORT;
    nextLonPort = BASE_LON_PORT;
    nextLanPort = BASE_LAN_PORT;

    // each option slot takes a pair of function codes
    for( int i=1 ; i<=4; ++i )
    {
      // Slot i uses codes at indexes 2i-2 and 2i-1. For example, six codes fill slots 1 to 3 from
      // pairs (0,1), (2,3) and (4,5). Slot 4 needs eight codes, so it gets "FF FF" and stays
      // empty. With five codes, slot 3 also gets "FF FF".
      BOptionSlot slot = (BOptionSlot) get("optionSlot" + i);
      if( optCardCodes.size()>=i*2 )
        configureOptionSlot( slot, optCardCodes.get(i*2-2), optCardCodes.get(i*2-1) );
      else
        configureOptionSlot( slot, "FF", "FF" );
    }

    
  }  
  
  @Override
  public String getBoardCode() { return BASE_BOARD_CODE; }

  @Override
  public Vector<BHardwareRef> getHardwareRefs()
  {
    Vector<BHardwareRef> hardwareRefs = new Vector<BHardwareRef>();

    // Refs follow a fixed layout: 1 is ground, 2 and 3 are power, 4 to 9 are the baseboard ports,
    // and 10 to 13 are slots 1 to 4 (i-9). Each occupied slot adds its card's ports as sub-refs
    // 1..n under the same number. A new ref needs both a higher HARDWARE_REF_COUNT and a new case.
    for(int i = 1; i <= HARDWARE_REF_COUNT; i++)
    {
      switch(i)
      {
        case 1:
          hardwareRefs.addElement(new BHardwareRef(i,getBaseUnitText(),lex.getText("HardwareRef.electricalGround")));
          break;
        case 2:
          hardwareRefs.addElement(new BHardwareRef(i,getBaseUnitText(),lex.getText("HardwareRef.powerConnector")));
          break;
        case 3:
          hardwareRefs.addElement(new BHardwareRef(i,getBaseUnitText(),lex.getText("HardwareRef.powerConnector")));
          break;
        case 4:
          hardwareRefs.addElement(makeBaseboardCommRef( i, getCOM1() ));
          break;
        case 5:
          hardwareRefs.addElement(makeBaseboardCommRef( i, getCOM2() ));
          break;
        case 6:
          hardwareRefs.addElement(makeBaseboardCommRef( i, getUSB() ));
          break;
        case 7:
          hardwareRefs.addElement(makeBaseboardCommRef( i, getWifi() ));
          break;
        case 8:
          hardwareRefs.addElement(makeBaseboardCommRef( i, getLAN2() ));
          break;
        case 9:
          hardwareRefs.addElement(makeBaseboardCommRef( i, getLAN1() ));
          break;        
        case 10:
        case 11:
        case 12:
        case 13:
          BOptionSlot slot = (BOptionSlot)get("optionSlot" + (i-9));
          hardwareRefs.addElement( makeSlotRef( i, slot) );
          if( !slot.isEmpty() )
          {
            BOptionCard optionCard = (BOptionCard) slot.getContents();
            // Leases the card to depth 1 so its child ports are loaded before getChildren reads
            // them.
            optionCard.lease(1);
            BPort[] cardPorts = (BPort[])optionCard.getChildren(BPort.class);
            for( int j = 0 ; j<cardPorts.length ; j++ )
              hardwareRefs.addElement( makePortRef( i, j+1, cardPorts[j] ) );
          }
          break;        
      }
    }
    return hardwareRefs;
  }

  // Both view methods return lexicon text for fixed keys; getView ignores its argument.
  @Override
  public String getImagesDirectory() { return lex.getText(IMAGES_DIR); }

  @Override
  public String getView(BObject object) { return lex.getText(VIEW); }  
  
  @Override
  public void configureOptionSlot( BOptionSlot slot, String functionCode1, String functionCode2 )
  {
    // Clearing the slot first stops a reconfiguration from stacking a second card on the old one.
    slot.removeAll();
 
    boolean configError = false;
    // "XX XX" is treated as a configuration error. It is not "FF FF", so it still enters the
    // card-building branch, where it always ends up as the invalid card.
    if( functionCode1.equals("XX") && functionCode2.equals("XX") ) configError = true;
    // Only when both codes are "FF" (in any case) is no card created. One "FF" paired with another
    // code still builds a card.
    if( !functionCode1.equalsIgnoreCase("FF") || !functionCode2.equalsIgnoreCase("FF") )
    {
      // Templates are keyed by both codes joined with a space, for example "12 34".
      BOptionCard cardTemplate = BOptionCard.lookup( functionCode1 + " " + functionCode2 );
      if( cardTemplate == null )
      {
        Hdk8000 productLookup = new Hdk8000();
        // The product lookup receives each code with a "0x" prefix, for example "0x12" and "0x34".
        // The result "Unknown" sends the slot to the invalid-card branch.
        String moduleDescriptionStr = productLookup.getProductString( "0x" + functionCode1, "0x" + functionCode2 );
        BPort port = new BPort();        
        // A known product yields a generic card with one connector and one serial-style port
        // prefixed "COM", whose license is checked here.
        if( !configError && !moduleDescriptionStr.equals("Unknown") )
        {
          cardTemplate = new BOptionCard( moduleDescriptionStr, functionCode1 + " " + functionCode2 );
          cardTemplate.setConnectors(1);
          cardTemplate.setPortCount(1);
          cardTemplate.setSideViewImage("GENERIC_TTN.png");
          cardTemplate.setUsesCom(true);
          cardTemplate.setUnknownCardType(false);        
          port.setPortType(BPortTypeEnum.noPort);
          port.setHasConnector(true);
          port.setRequiredFeatures("tridium:serial");
          port.setPrefix("COM");
          port.setStatus(BHwScanStatusEnum.available);
          port.checkLicense();
          port.add( "portIndex", BInteger.make(1), 5 );
          cardTemplate.add("Port1",port);
        }
        else
        {
          // The invalid card has no connectors, no COM use and option codes "00 00". It still
          // holds a placeholder port with status none, so it shows one port entry.
          cardTemplate = new BOptionCard( "Invalid Configuration", functionCode1 + " " + functionCode2 );
          cardTemplate.setConnectors(0);
          cardTemplate.setPortCount(0);
          cardTemplate.setSideViewImage("INVALID_TTN.png");
          cardTemplate.setUsesCom(false);
          cardTemplate.setUnknownCardType(false);
          cardTemplate.setOptionCodes("00 00");
          port.setPortType(BPortTypeEnum.unknown);
          port.setHasConnector(false);
          port.setPrefix("COM");
          port.setStatus(BHwScanStatusEnum.none);
          port.add( "portIndex", BInteger.make(1), 5 );
          cardTemplate.add("Port1",port);
        }   
      }
      // The slot receives a deep copy, not the template object itself.
      BOptionCard optionCard = (BOptionCard) cardTemplate.newCopy(true);
      slot.addCard(optionCard);
      BPort[] ports = optionCard.getPorts();
      for( int i = 0; i<ports.length; ++i )
      {
        if( ports[i]!=null )
        {
          BPort port = ports[i];
          // Each port is renamed from its template name (such as "Port1") to makePortName of its
          // 1-based position and prefix.
          optionCard.rename( optionCard.getProperty(port.getName()), makePortName(i+1, port.getPrefix()),null);
          // Owner and status probing is skipped in simulation and for error configurations, so
          // those ports keep the status set above.
          if(!simulation && !configError) port.initOwnerAndStatus();
        }          
      }
      
    }
    // A slot left empty gets a "Contents" entry with the empty status. This covers the "FF FF"
    // case and any card that failed to be added.
    if(slot.isEmpty())
      slot.add("Contents", BHwScanStatusEnum.empty, 3);    
  }

  private void initializeStandardPorts()
  {
    // The display names are upper-cased literals: COM1, COM2, LAN1, LAN2, WIFI and USB.
    this.setDisplayName(COM1,  BFormat.make( "COM".toUpperCase() + "1"),null );
    this.setDisplayName(COM2,  BFormat.make( "COM".toUpperCase() + "2"),null );
    this.setDisplayName(LAN1,  BFormat.make( "LAN".toUpperCase() + "1"),null );
    this.setDisplayName(LAN2,  BFormat.make( "LAN".toUpperCase() + "2"),null );
    
    this.setDisplayName(Wifi, BFormat.make( "WiFi".toUpperCase() ),null );
    this.setDisplayName(USB, BFormat.make( "USB".toUpperCase() ),null );

    // In simulation, none of the fixed ports are probed and they keep their default status.
    if( !simulation )
    {
      // Both COM ports share one handler. If COM1 throws, COM2 is never initialized, yet both
      // failures are logged either way.
      try{      
        getCOM1().initOwnerAndStatus();  
        getCOM2().initOwnerAndStatus();  
      }catch( java.lang.NullPointerException npe)
      {
        BHardwareScanService.log.severe("Cannot initialize COM1");    
        BHardwareScanService.log.severe("Cannot initialize COM2");    
      }
      // The Ethernet, Wi-Fi and USB ports only refresh their status, with no owner step. They sit
      // outside the try, so their exceptions reach the caller of autoConfig.
      getLAN1().initStatus();
      getLAN2().initStatus();
      getWifi().initStatus();
      getUSB().initStatus();
    }  
  }
  
  
 
  
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make(BTitanBoard.class);
  // Returned unchanged by getBoardCode.
  private static final String BASE_BOARD_CODE = "TITAN";
  private static final String VIEW = "pxView";
  private static final String IMAGES_DIR = "imageDir";

  // Starting values copied into the inherited next-port counters at each autoConfig.
  private static final int BASE_LAN_PORT = 3;   
  private static final int BASE_LON_PORT = 1;   
  private static final int BASE_SERIAL_PORT = 3;
    
  // Upper bound of the getHardwareRefs loop; it must match the highest case handled there.
  public static final int HARDWARE_REF_COUNT= 13;
}
