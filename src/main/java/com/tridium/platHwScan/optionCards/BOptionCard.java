package com.tridium.platHwScan.optionCards;

import com.tridium.platHwScan.BHardwareScanService;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platHwScan.ports.BPort;

import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * The BOptionCard class describes an option card and the ports it provides,
 * and holds the catalog of known cards parsed from the card files.
 *
 */
public class BOptionCard
        extends BComponent
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * A string description of the option card.
   */
  public static final Property description = newProperty(1, "", null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the description property.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#description
   */
  public String getDescription() { return getString(description); }
  
  /**
   * Set the description property.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#description
   */
  public void setDescription(String v) { setString(description, v, null); }

  /**
   * A string holding 2 hex digit option codes separated a space.
   */
  public static final Property optionCodes = newProperty(1, "FF FF", null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the optionCodes property.
   * A string holding 2 hex digit option codes separated a space.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#optionCodes
   */
  public String getOptionCodes() { return getString(optionCodes); }
  
  /**
   * Set the optionCodes property.
   * A string holding 2 hex digit option codes separated a space.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#optionCodes
   */
  public void setOptionCodes(String v) { setString(optionCodes, v, null); }

  /**
   * A flag read from the usesCom attribute of the card file.
   */
  public static final Property usesCom = newProperty(1, false, null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the usesCom property.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#usesCom
   */
  public boolean getUsesCom() { return getBoolean(usesCom); }
  
  /**
   * Set the usesCom property.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#usesCom
   */
  public void setUsesCom(boolean v) { setBoolean(usesCom, v, null); }

  /**
   * A flag indicating if the option card was not found in the catalog.
   */
  public static final Property unknownCardType = newProperty(5, true, null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the unknownCardType property.
   * A flag indicating if the option card was not found in the catalog.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#unknownCardType
   */
  public boolean getUnknownCardType() { return getBoolean(unknownCardType); }
  
  /**
   * Set the unknownCardType property.
   * A flag indicating if the option card was not found in the catalog.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#unknownCardType
   */
  public void setUnknownCardType(boolean v) { setBoolean(unknownCardType, v, null); }

  /**
   * The number of ports on the option card.
   */
  public static final Property portCount = newProperty(5, 0, null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the portCount property.
   * The number of ports on the option card.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#portCount
   */
  public int getPortCount() { return getInt(portCount); }
  
  /**
   * Set the portCount property.
   * The number of ports on the option card.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#portCount
   */
  public void setPortCount(int v) { setInt(portCount, v, null); }

  /**
   * The number of connectors on the option card.
   */
  public static final Property connectors = newProperty(5, 0, null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the connectors property.
   * The number of connectors on the option card.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#connectors
   */
  public int getConnectors() { return getInt(connectors); }
  
  /**
   * Set the connectors property.
   * The number of connectors on the option card.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#connectors
   */
  public void setConnectors(int v) { setInt(connectors, v, null); }

  /**
   * An image for the side views.
   */
  public static final Property sideViewImage = newProperty(1, "", null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the sideViewImage property.
   * An image for the side views.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#sideViewImage
   */
  public String getSideViewImage() { return getString(sideViewImage); }
  
  /**
   * Set the sideViewImage property.
   * An image for the side views.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#sideViewImage
   */
  public void setSideViewImage(String v) { setString(sideViewImage, v, null); }

  /**
   * An image for the top view.
   */
  public static final Property topViewImage = newProperty(1, "", null);

  //The getter and setter methods are provided for convenience.

  /**
   * Get the topViewImage property.
   * An image for the top view.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#topViewImage
   */
  public String getTopViewImage() { return getString(topViewImage); }

  /**
   * Set the topViewImage property.
   * An image for the top view.
   * @see com.tridium.platHwScan.optionCards.BOptionCard#topViewImage
   */
  public void setTopViewImage(String v) { setString(topViewImage, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionCard.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public BOptionCard() {}

  /**
   * Create an option card using the given description.
   * @param description string description for card
   */
  public BOptionCard(String description)
  {
    setDescription(description);
  }

  /**
   * Create an option card using the given optionCardCode and description.
   * @param description string description for card
   * @param optionCodes string optionCode (ex: 08 06)
   */
  public BOptionCard(String description, String optionCodes)
  {
    setDescription(description);
    setOptionCodes(optionCodes);
  }

  /**
   * Returns the array of card files to be parsed.
   */
  public static String[] getCardFiles()
  {
    return cardFiles;
  }

  protected String getCardKey()
  {
    return getOptionCodes();
  }

  /**
   * Method to add external additional card references.
   * The card is keyed by its option codes; cards without option codes are ignored.
   */
  public static void addOptionCardReference(BOptionCard optionCard)
      throws Exception
  {
    // Option codes are the catalog key, so a card with empty codes cannot be looked up and is
    // skipped; an existing entry with the same codes is replaced.
    if (!optionCard.getOptionCodes().equals(""))
    {
      getCardCatalog().put(optionCard.getOptionCodes(), optionCard);
    }
  }

  /**
   * Build the top level catalog of all known cards to be used
   * in the discovery process.
   */
  public static void buildCardCatalog()
  {
    // Rebuilding starts from an empty table, so cards added earlier through addOptionCardReference
    // are dropped.
    cardCatalog = new Hashtable<String, BOptionCard>();

    for (String cardFile : cardFiles)
    {
      try
      {
        Hashtable<String, BOptionCard> ht = parseCardFile(cardFile);
        if (ht != null)
        {
          Enumeration<String> keys = ht.keys();
          while (keys.hasMoreElements())
          {
            String key = keys.nextElement();
            // With several card files a later file wins on duplicate option codes; the warning
            // only reports the override.
            if (cardCatalog.get(key) != null)
            {
              BHardwareScanService.log.warning(BHardwareScanService.lex.getText("OptionCard.duplicateOptCode", new Object[]{key}));
            }
            cardCatalog.put(key, ht.get(key));
          }
        }
      }
      catch (Exception e)
      {
        // A failure in one file is logged at fine level and the remaining files are still parsed.
        BHardwareScanService.log.fine(BHardwareScanService.lex.getText("parsingError", new Object[]{e.getClass().getName(), cardFile}));
      }
    }
  }

  public static Hashtable<String, BOptionCard> getCardCatalog()
  {
    // Built lazily on first use; the null check and build are not synchronized.
    if (cardCatalog == null)
    {
      buildCardCatalog();
    }
    return cardCatalog;
  }

  /**
   * Obtain an option card matching the specified string option card code
   * @param optCardCode string option card code to match against
   * @return the BOptionCard
   */
  public static BOptionCard lookup(String optCardCode)
  {
    if (cardCatalog == null)
    {
      buildCardCatalog();
    }

    // Returns null both for unknown codes and when every card file failed to parse.
    Object obj = cardCatalog.get(optCardCode);
    if (obj == null)
    {
      return null;
    }

    return (BOptionCard)obj;
  }

  /**
   * Parse an option card file
   * @param filePath of module://platHwScan/rc/platHwScanXxxOptionCards.xml
   * @return a hashtable of card objects
   * @throws Exception if an error occurs
   */
  protected static Hashtable<String, BOptionCard> parseCardFile(String filePath)
    throws Exception
  {
    BHardwareScanService.log.fine(BHardwareScanService.lex.getText("parsingNotification", new Object[]{filePath}));

    XElem root;
    try
    {
      BOrd fileOrd = BOrd.make(filePath);
      BIFile file = (BIFile)fileOrd.get();

      // Reading the whole file here lets the handler below tell a missing file from a truncated
      // one.
      root = XParser.make(file.getInputStream()).parse();
    }
    catch (Exception e)
    {
      if (e instanceof UnresolvedException)
      {
        // A missing card file is not an error: it yields null, which buildCardCatalog skips.
        BHardwareScanService.log.fine(BHardwareScanService.lex.getText("fileDoesNotExist",new Object[]{filePath}));
        return null;
      }
      else if (e instanceof EOFException)
      {
        BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("unexpectedEof", new Object[]{filePath}));
        return null;
      }
      else
      {
        // Any other failure propagates to buildCardCatalog, which logs it and moves on.
        throw e;
      }
    }

    // The root element name is compared case-insensitively; a wrong root gives null rather than an
    // empty table.
    if (!root.name().equalsIgnoreCase("optionCards"))
    {
      BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("fileFormatError", new Object[] {filePath, root.name(), "optionCards"}));
      return null;
    }

    Hashtable<String, BOptionCard> ht = new Hashtable<String, BOptionCard>();
    String name;
    BOptionCard optCard;
    int ports, connectors;
    for (XElem nextElement : root.elems())
    {
      /*
       * the element can be either an optionCard or an optionModule.
       * optionModules extend optionCard so both can be added to the
       * card category hashtable.
       */
      name = nextElement.name();

      if (name.equalsIgnoreCase("optionCard") || name.equalsIgnoreCase("optionModule"))
      {
        try
        {
          // optionModule elements build a BOptionModule, a subclass, so both kinds share one
          // catalog.
          if (name.equalsIgnoreCase("optionModule"))
          {
            optCard = new BOptionModule();
          }
          else
          {
            optCard = new BOptionCard();
          }
          optCard.setDescription(BHardwareScanService.lex.getText(nextElement.get("description")));
          optCard.setOptionCodes(nextElement.get("optionCodes"));
          optCard.setUsesCom(nextElement.getb("usesCom", false));
          // Cards read from a file are known types, unlike the property default of true.
          optCard.setUnknownCardType(false);

          //Create Ports
          ports = 0;
          connectors = 0;
          for (XElem nextCardProp : nextElement.elems())
          {
            String cardPropName = nextCardProp.name();
            if (cardPropName.equalsIgnoreCase("port"))
            {
              BPort port = new BPort();
              port.setPortType(BPortTypeEnum.make(nextCardProp.get("portType", BPortTypeEnum.noPort.getTag())));
              // Any hasConnector value other than "true", ignoring case, counts as no connector; a
              // missing attribute counts as one.
              port.setHasConnector(nextCardProp.get("hasConnector", "true").equalsIgnoreCase("true"));
              if (port.getHasConnector())
              {
                connectors++;
              }
              // future and noPort entries only count as connectors, not ports
              if (port.getPortType().equals(BPortTypeEnum.future)
                  || port.getPortType().equals(BPortTypeEnum.noPort))
              {
                continue;
              }
              port.setRequiredFeatures(nextCardProp.get("requiredFeatures"));
              port.setPrefix(nextCardProp.get("prefix"));
              port.setStatus(BHwScanStatusEnum.make(nextCardProp.get("status", BHwScanStatusEnum.available.getTag())));
              optCard.setSideViewImage(nextElement.get("sideViewImage", ""));
              optCard.setTopViewImage(nextElement.get("topViewImage", ""));
              port.checkLicense();
              // portIndex is stored as a dynamic property so getPort can find the port by number;
              // a missing or non-numeric index throws and drops the whole card.
              port.add("portIndex", BInteger.make(nextCardProp.get("index")), 5);
              // The child name comes from the index, so two ports with the same index collide in
              // add and the card is dropped.
              optCard.add("Port" + nextCardProp.get("index"), port);

              ports++;
            }
          }
          optCard.setPortCount(ports);
          optCard.setConnectors(connectors);

          // A card with no optionCodes attribute still reaches here; the failure is caught below,
          // logged, and the card is skipped.
          ht.put(optCard.getOptionCodes(), optCard);

        }
        catch (Exception e)
        {
          // Only this element is lost; parsing continues with the next card.
          BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("parsingError", new Object[]{e.getClass().getName(), nextElement.toString()}));
        }
      }
    }
    return ht;
  }

  public BPort[] getPorts()
  {
    return (BPort[])getChildren(BPort.class);
  }

  /**
   * Get a port by its index
   * @param portNumber index of the port
   * @return the port or null if not found
   */
  public BPort getPort(int portNumber)
  {
    BPort[] ports = getPorts();
    for (BPort port : ports)
    {
      // Ports added without a portIndex property are skipped rather than treated as index zero.
      BValue portIndex = port.get("portIndex");
      if (portIndex != null)
      {
        if (((BInteger)portIndex).getInt() == portNumber)
        {
          return port;
        }
      }
    }
    return null;
  }

  private static Hashtable<String, BOptionCard> cardCatalog = null;

  private static String[] cardFiles =
    {
      "module://platHwScan/rc/platHwScanOptionCards.xml"
    };

}
