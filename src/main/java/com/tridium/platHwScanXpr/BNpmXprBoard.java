/*
 * Describes the ports and single option slot of one board model, and fills them in from a list of
 * factory option codes. autoConfig is the entry point: it names and initializes the five fixed
 * ports, configures optionSlot1 from codes 0 and 1, then adds wireless and GSM/GPRS cards from
 * codes 4 to 7 as children of the board. getHardwareRefs then walks those fixed ports, the slot
 * contents and the board-level cards in a fixed order of eight references. The simulation flag,
 * set first in autoConfig, stops the port owner and status probes from running.
 */
package com.tridium.platHwScanXpr;

import com.tridium.platHwScan.BBaseBoard;
import com.tridium.platHwScan.BHardwareScanService;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platHwScan.optionCards.BOptionCard;
import com.tridium.platHwScan.optionCards.BOptionSlot;
import com.tridium.platHwScan.ports.BEthernetPort;
import com.tridium.platHwScan.ports.BPort;
import com.tridium.platHwScan.util.BHardwareRef;
import com.tridium.sys.Nre;

import java.util.Vector;

import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

public class BNpmXprBoard
  extends BBaseBoard
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
// Fields
// Property "LAN1"
  
/**
 * Port LAN1.
 */
  public BEthernetPort getLAN1() { return (BEthernetPort)get(LAN1); }
  public void setLAN1(BEthernetPort v) { set(LAN1,v,null); }
  /**
   * LAN1 and LAN2 default to Ethernet ports bound to the interfaces en0 and en1.
   */
  public static final Property LAN1 = newProperty(1, new BEthernetPort("en0"), null);

// Property "LAN2"
  
/**
 * Port LAN2.
 */
  public BEthernetPort getLAN2() { return (BEthernetPort)get(LAN2); }
  public void setLAN2(BEthernetPort v) { set(LAN2,v,null); }
  public static final Property LAN2 = newProperty(1, new BEthernetPort("en1"), null);

// Property "COM1"
  
/**
 * Port COM1.
 */
  public BPort getCOM1() { return (BPort)get(COM1); }
  public void setCOM1(BPort v) { set(COM1,v,null); }
  public static final Property COM1 = newProperty(1, new BPort(BPortTypeEnum.rs232, "tridium:serial", "COM"), null);

// Property "COM2"
  
/**
 * Port COM2.
 */
  public BPort getCOM2() { return (BPort)get(COM2); }
  public void setCOM2(BPort v) { set(COM2,v,null); }
  public static final Property COM2 = newProperty(1, new BPort(BPortTypeEnum.rs485, "tridium:serial", "COM"), null);

// Property "COM3"
  
/**
 * Port COM3.
 */
  public BPort getCOM3() { return (BPort)get(COM3); }
  public void setCOM3(BPort v) { set(COM3,v,null); }
  /**
   * COM3 is the only fixed port created with the dedicated status rather than the default.
   */
  public static final Property COM3 = newProperty(1, new BPort(BPortTypeEnum.nrio, "tridium:nrio", "COM", BHwScanStatusEnum.dedicated), null);

// Property "optionSlot1"
  
/**
 * Option slot 1.
 */
  public BOptionSlot getOptionSlot1() { return (BOptionSlot)get(optionSlot1); }
  public void setOptionSlot1(BOptionSlot v) { set(optionSlot1,v,null); }
  public static final Property optionSlot1 = newProperty(1, new BOptionSlot(1), null);

// Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNpmXprBoard.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//region Board auto-configuration

/**
 * Add standard and option card ports to the board.
 */
  @Override
  public void autoConfig(Array<String> optCardCodes, boolean simulation)
  {
    // The simulation flag is stored first, since initializeStandardPorts and configureOptionSlot
    // both read it to decide whether to probe ports.
    super.setSimulation(simulation);
    // The product model is the lexicon text keyed by the upper-cased host model.
    super.setProductModel(lex.getText(Nre.getHostModel().toUpperCase()));
    // Standard ports must be initialized before the slot is configured, because
    // configureOptionSlot reads COM1's status to see whether it is in serial shell mode.
    initializeStandardPorts();

    // Resets the next-port counters to the base constants so each auto-configuration counts from
    // the same starting points.
    nextSerialPort = BASE_SERIAL_PORT;
    nextLonPort = BASE_LON_PORT;
    nextLanPort = BASE_LAN_PORT;

    // optCardCodes must hold at least eight entries: indices 0 and 1 describe the slot card, and
    // scanFactoryOptions reads indices 4 to 7.
    configureOptionSlot(getOptionSlot1(), optCardCodes.get(0), optCardCodes.get(1) );
    scanFactoryOptions(optCardCodes);
  }

//endregion

//region Configuration implementation
////////////////////////////////////////////////////////////////
// Configuration implementation
////////////////////////////////////////////////////////////////

@Override  
  public String getBoardCode()
    {
      return BASE_BOARD_CODE;
    }
  public String getImagesDirectory() { return lex.getText(IMAGES_DIR); }
  /**
   * The argument is ignored; the same lexicon text for the view key is returned for any object.
   */
  public String getView(BObject objecttt) { return lex.getText(VIEW); }
  
  /*
   * Rename the ports based on the card type
   */
  public void configureOptionSlot(BOptionSlot optionSlot, String functionCode1, String functionCode2)
  {
    // The slot is emptied first so a repeated configuration does not keep an earlier card.
    optionSlot.removeAll();
    // Both codes equal to FF, in any letter case, means no card is fitted; nothing is added and
    // the slot gets the empty marker below.
    if (!functionCode1.equalsIgnoreCase("FF") || !functionCode2.equalsIgnoreCase("FF"))
    {
      BOptionCard cardTemplate = BOptionCard.lookup(functionCode1 + " " + functionCode2);
      if (cardTemplate == null)
      {
        // An unrecognised code pair still produces a placeholder card whose description carries
        // both codes, so the slot is not reported empty.
        optionSlot.addCard(new BOptionCard(BHardwareScanService.lex.getText("unknownOptionCard", new Object[]{functionCode1, functionCode2}),
          functionCode1 + " " + functionCode2));
      }
      else
      {
        // The template is copied rather than added itself, so the renames and status changes below
        // apply to this board's card.
        BOptionCard optionCard = (BOptionCard) cardTemplate.newCopy(true);
        optionSlot.addCard(optionCard);
    
        BPort[] ports = optionCard.getPorts();
        for (int i = 0; i < ports.length; i++)
        {
          if (ports[i] != null)
          {
            BPort port = ports[i];
            if (optionCard.getUsesCom())
            {
              // A card that uses COM takes the COM1 name: prefix plus 1, so COM becomes COM1. If
              // base COM1 is in serial shell mode it keeps the port and the card port is marked
              // unavailable; otherwise base COM1 is marked unavailable and the card port is probed
              // outside simulation.
              optionCard.rename(optionCard.getProperty("Port" + (i+1)), port.getPrefix()+ 1, null);
              if (getCOM1().getStatus().equals(BHwScanStatusEnum.serialShell))
              {
                //serial shell
                port.setStatus(BHwScanStatusEnum.unavailable);
              }
              else
              {
                getCOM1().setStatus(BHwScanStatusEnum.unavailable);
                if (!simulation)
                {
                  port.initOwnerAndStatus();
                }
              }
            }
            else
            {
              // Other cards name each port through makePortName from its one-based position and
              // its prefix.
              optionCard.rename(optionCard.getProperty("Port" + (i + 1)), makePortName(i + 1, port.getPrefix()), null);
              if (!simulation)
              {
                port.initOwnerAndStatus();
              }
            }
          }
        }
      }
    }

    if (optionSlot.isEmpty())
    {
      // An empty slot gets a Contents entry with the empty status, which getHardwareRefs checks
      // through isEmpty.
      optionSlot.add("Contents", BHwScanStatusEnum.empty, 3);
    }
  }
  
  /**
   * Make this board's list of hardware references.
   */
  public Vector<BHardwareRef> getHardwareRefs()
  {
    Vector<BHardwareRef> v = new Vector<BHardwareRef>();
    // References come out in a fixed order from 1 to 8: LAN1, LAN2, jumper, factory options, COM3,
    // option slot, COM1, COM2.
    for (int i = 1; i <= HARDWARE_REF_COUNT; i++)
    {
      switch (i)
      {
        case 1:
          v.addElement(makeBaseboardCommRef(i, getLAN1()));
          break;
        case 2:
          v.addElement(makeBaseboardCommRef(i, getLAN2()));
          break;
        case 3:
          v.addElement(makeJumperRef(i));
          break;
        case 4:
        {
          v.addElement(new BHardwareRef(i, getBaseUnitText(),
            lex.getText("HardwareRef.factoryOptions")));
          // Only direct option card children of the board are listed here, such as WIRELESS8A and
          // GPRS from scanFactoryOptions; the slot's card is reported under reference 6.
          BOptionCard[] optionCards = (BOptionCard[])getChildren(BOptionCard.class);
          for (int j = 1; j <= optionCards.length; j++)
          {
            // Each card's reference is the group number plus a hex letter: for j = 1, forDigit(10,
            // 16) gives a, so the first card is 4a and the second 4b.
            String ref = String.valueOf(i) + Character.forDigit(9 + j, 16);
            BOptionCard optionCard = optionCards[j - 1];
            v.addElement(new BHardwareRef(ref, getBaseUnitText(), optionCard.getDescription()));
            BPort[] cardPorts = (BPort[])optionCard.getChildren(BPort.class);
            for (int k = 0; k < cardPorts.length; k++)
              v.addElement(makePortRef(ref, k + 1, cardPorts[k]));
          }
          break;
        }
        case 5:
          v.addElement(makeBaseboardCommRef(i, getCOM3()));
          break;
        case 6:
        {
          BOptionSlot slot = getOptionSlot1();
          v.addElement(makeSlotRef(i, slot));
          if (!slot.isEmpty())
          {
            BOptionCard optionCard = (BOptionCard)slot.getContents();
            // The slot card is leased one level deep before its port children are read.
            optionCard.lease(1);
            BPort[] cardPorts = (BPort[])optionCard.getChildren(BPort.class);
            for (int j = 0; j < cardPorts.length; j++)
              v.addElement(makePortRef(i, j + 1, cardPorts[j]));
          }
          break;
        }
        case 7:
          v.addElement(makeBaseboardCommRef(i, getCOM1()));
          break;
        case 8:
          v.addElement(makeBaseboardCommRef(i, getCOM2()));
          break;
        default:
          break;
      }
    }
    
    return v;
  }
  
//endregion Configuration implementation

//region Private methods
////////////////////////////////////////////////////////////////
// Private methods
////////////////////////////////////////////////////////////////
  private void initializeStandardPorts()
  {
    // Only the display names change here; the property names stay as declared.
    setDisplayName(COM1, BFormat.make(("COM").toUpperCase()+"1"), null);
    setDisplayName(COM2, BFormat.make(("COM").toUpperCase()+"2"), null);
    setDisplayName(COM3, BFormat.make(("COM").toUpperCase()+"3"), null);
    setDisplayName(LAN1, BFormat.make(("LAN").toUpperCase()+"1"), null);
    setDisplayName(LAN2, BFormat.make(("LAN").toUpperCase()+"2"), null);

    // In simulation no hardware is probed and ports keep their default status; serial ports get an
    // owner and status, Ethernet ports only a status.
    if (!simulation)
    {
      getCOM1().initOwnerAndStatus();
      getCOM2().initOwnerAndStatus();
      getCOM3().initOwnerAndStatus();
      getLAN1().initStatus();
      getLAN2().initStatus();
    }
  }
  
  public void scanFactoryOptions(Array<String> optCardCodes)
  {
    // The cards of an earlier auto-configuration are removed first, as configureOptionSlot clears
    // its slot, so a repeated one adds no second card under the same name.
    if (get("WIRELESS8A") != null) remove("WIRELESS8A");
    if (get("GPRS") != null) remove("GPRS");
    // see if the wireless option was ordered
    String functionCode1 = optCardCodes.get(4);
    String functionCode2 = optCardCodes.get(5);

    // The wireless card is added only when the code at index 5 is 8A, and only if a template
    // exists for the pair; its port becomes COM4.
    if (optCardCodes.get(5).equalsIgnoreCase("8A"))
    {
      BOptionCard cardTemplate = BOptionCard.lookup(functionCode1 + " " + functionCode2);
      if (cardTemplate != null)
      {
        BOptionCard optionCard = (BOptionCard) cardTemplate.newCopy(true);
        add("WIRELESS8A", optionCard);
        optionCard.rename(optionCard.getProperty("Port1"), "COM4", null);
      }
    }

    // see if GSM/GPRS is installed
    functionCode1 = optCardCodes.get(6);
    functionCode2 = optCardCodes.get(7);
    // GSM/GPRS needs code 62 at index 6; its two ports become COM5 and COM6, following the
    // wireless card's COM4.
    if (functionCode1.equalsIgnoreCase("62"))
    {
      BOptionCard cardTemplate = BOptionCard.lookup(functionCode1 + " " + functionCode2);
      if (cardTemplate != null)
      {
        BOptionCard optionCard = (BOptionCard) cardTemplate.newCopy(true);
        add("GPRS", optionCard);
        optionCard.rename(optionCard.getProperty("Port1"), "COM5", null);
        optionCard.rename(optionCard.getProperty("Port2"), "COM6", null);
      }
    }
  }

//endregion

//region Constants
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make(BNpmXprBoard.class);
  private static final String BASE_BOARD_CODE = "05";
  private static final String VIEW = "pxView";
  private static final String IMAGES_DIR = "imageDir";
  
  // The following base ports are used in order to accommodate the non-contiguous
  // number of serial comm ports found on an XPR:
  private static final int BASE_LAN_PORT = 3;
  private static final int BASE_LON_PORT = 1;
  private static final int BASE_SERIAL_PORT = 7;
    
  /**
   * Must match the highest case in getHardwareRefs: a larger value only adds passes that hit the
   * default branch, a smaller one drops the trailing references.
   */
  private static final int HARDWARE_REF_COUNT = 8;
  
//endregion Constants
}
