package com.tridium.platHwScan.optionCards;

import com.tridium.platHwScan.BBaseBoard;
import com.tridium.platHwScan.BCardSlot;
import com.tridium.platHwScan.BHardwareScanService;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BOptionSlot class extends BCardSlot.
 * The BOptionSlot is a component with one child of type BOptionCard.
 *
 *
 */
public class BOptionSlot
    extends BCardSlot
{

 /**
  * Slot number is recorded as given; nothing in this class checks it.
  */
 public static final Property slotNumber = newProperty(1, 0, null);

 //The getter and setter methods are provided for convenience.

 /**
  * Get the slotNumber property.
  * @see com.tridium.platHwScan.optionCards.BOptionSlot#slotNumber
  */
 public int getSlotNumber() { return getInt(slotNumber); }
 
 /**
  * Set the slotNumber property.
  * @see com.tridium.platHwScan.optionCards.BOptionSlot#slotNumber
  */
 public void setSlotNumber(int v) { setInt(slotNumber, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override 
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionSlot.class);
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final String NO_PORT_IMAGE = "OptionCardWidget.noPortImage";
  private static final String ONE_PORT_IMAGE = "OptionCardWidget.onePortImage";
  private static final String TWO_PORT_IMAGE = "OptionCardWidget.twoPortImage";
  private static final String UNKNOWN_CARD_PORTS_IMAGE = "OptionCardWidget.unknownCardPortsImage";
  private static final String NO_PORT_TOP_IMAGE = "OptionCardWidget.noPortTopImage";
  private static final String ONE_PORT_TOP_IMAGE = "OptionCardWidget.onePortTopImage";
  private static final String TWO_PORT_TOP_IMAGE = "OptionCardWidget.twoPortTopImage";

  public BOptionSlot() {}

  /**
   * Create an optionSlot as a container for an expansion module or
   * controller base board
   *
   * @param slot slot slot number
   */
  public BOptionSlot(int slot)
  {
    setSlotNumber(slot);
  }

  /**
   * Create an optionSlot as a container for an expansion module or
   * controller base board
   * @param slot slot number
   * @param optionCard controller option card
   */
  public BOptionSlot(int slot, BOptionCard optionCard)
  {
    setSlotNumber(slot);
    addCard(optionCard);
  }

  public void addCard(BOptionCard optionCard)
  {
    // The service is looked up from the running station, so the slot need not be mounted yet.
    BHardwareScanService scanService =
        (BHardwareScanService) Sys.getService(BHardwareScanService.TYPE);

    BBaseBoard baseBoard = scanService.getBaseBoardType();
    baseBoard.getImagesDirectory();
    String slotImage;

    // Image choice uses connectors rather than ports, so future and noPort entries with a
    // connector still count toward it.
    int visiblePorts = optionCard.getConnectors();

    //Top View Image (Base Board)
    slotImage = optionCard.getTopViewImage();
    // Explicit images from the card file are kept; only blank ones get a default, with one or two
    // connectors choosing an image and any other count using the no-port image.
    if (slotImage.equals(""))
    {
      if (visiblePorts == 1)
      {
        slotImage = BHardwareScanService.lex.getText(ONE_PORT_TOP_IMAGE);
      }
      else if (visiblePorts == 2)
      {
        slotImage = BHardwareScanService.lex.getText(TWO_PORT_TOP_IMAGE);
      }
      else
      {
        slotImage = BHardwareScanService.lex.getText(NO_PORT_TOP_IMAGE);
      }
    }
    optionCard.setTopViewImage(slotImage);

    //Side View Image (Expansion Module)
    if (optionCard.getUnknownCardType())
    {
      slotImage = BHardwareScanService.lex.getText(UNKNOWN_CARD_PORTS_IMAGE);
    }
    else
    {
      slotImage = optionCard.getSideViewImage();
      if (slotImage.equals(""))
      {
        if (visiblePorts == 1)
        {
          slotImage = BHardwareScanService.lex.getText(ONE_PORT_IMAGE);
        }
        else if (visiblePorts == 2)
        {
          slotImage = BHardwareScanService.lex.getText(TWO_PORT_IMAGE);
        }
        else
        {
          slotImage = BHardwareScanService.lex.getText(NO_PORT_IMAGE);
        }
      }
    }

    optionCard.setSideViewImage(slotImage);
    // The card is added as the slot's single child named Contents; adding a second card under that
    // name fails.
    add("Contents", optionCard);
  }
}
