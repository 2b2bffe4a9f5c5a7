/*
 * Keeps a shared, lazily built catalog of PCI card descriptions keyed by locator, filled by
 * parsing the XML files listed in cardFiles. getCardCatalog builds it on first use through
 * buildCardCatalog, which calls parseCardFile for each file and merges the results, so later files
 * override earlier ones on a clashing locator. Each card is a component holding a lexicon-resolved
 * description, its locator and two image references. addPciCardReference lets other code put cards
 * into the same table.
 */
package com.tridium.platHwScan.pciCards;

import com.tridium.platHwScan.BHardwareScanService;

import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BPciCard represents a single PCI card that may be installed
 * in a BPciSlot.
 */
public class BPciCard extends BComponent
{
////////////////////////////////////////////////////////////////
// NiagaraProperties
////////////////////////////////////////////////////////////////
/**
 * Description text.
 */
  public static final Property description = newProperty( 1, "", null );

/**
 * Get the <code>description</code> property.
 * Description text.
 */
  public String getDescription() {  return getString( description );  }

/**
 * Set the <code>description</code> property.
 * Description text.
 */
  public void setDescription( String v )  {  setString( description, v, null );  }




/**
 * Locator.
 */
  public static final Property locator = newProperty( 1, "", null );

/**
 * Get the <code>locator</code> property.
 * Locator.
 */
  public String getLocator() {  return getString( locator );  }

/**
 * Set the <code>locator</code> property.
 * Locator.
 */
  public void setLocator( String v )  {  setString( locator, v, null );  }




/**
 * Side view image.
 */
  public static final Property sideViewImage = newProperty( 1, "", null );

/**
 * Get the <code>sideViewImage</code> property.
 * Side view image.
 */
  public String getSideViewImage() {  return getString( sideViewImage );  }

/**
 * Set the <code>sideViewImage</code> property.
 * Side view image.
 */
  public void setSideViewImage( String v )  {  setString( sideViewImage, v, null );  }




/**
 * Top view image.
 */
  public static final Property topViewImage = newProperty( 1, "", null );

/**
 * Get the <code>topViewImage</code> property.
 * Top view image.
 */
  public String getTopViewImage() {  return getString( topViewImage );  }

/**
 * Set the <code>topViewImage</code> property.
 * Top view image.
 */
  public void setTopViewImage( String v )  {  setString( topViewImage, v, null );  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPciCard.class);

/**
 * Cards are identified by locator, the same key the catalog uses.
 */
protected String getCardKey()
{
  return getLocator();
}

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  public BPciCard() {}
   
  public BPciCard( String desc )
  {
    setDescription( desc );
  }

  public BPciCard( String desc, String loc )
  {
    setDescription( desc );
    setLocator( loc );
  }
  
////////////////////////////////////////////////////////////////
// card management methods
////////////////////////////////////////////////////////////////  
  public static String[] getCardFiles()
  {
    // Gives the ORD strings that buildCardCatalog reads, in the order they are read.
    return cardFiles;
  }

  /**
   * Registers a card in the shared catalog under its locator. Cards with an empty locator are
   * silently skipped, so they can never be found by key. The catalog is built first if need be.
   */
  public static void addPciCardReference(BPciCard pciCard) throws Exception
   {
      if (!pciCard.getLocator().equals( "" )) 
      {
         // A card whose locator is already in the table, from a file or an earlier call, replaces
         // that entry.
         getCardCatalog().put(pciCard.getLocator(), pciCard);
      }
   }
////////////////////////////////////////////////////////////////
// Card catalog
////////////////////////////////////////////////////////////////
  public static void buildCardCatalog()
  {
    // Replaces any previous table, so calling this again drops cards added through
    // addPciCardReference and rereads every file.
    cardCatalog = new Hashtable<String, BPciCard>();

    for(int i = 0; i < cardFiles.length; i++)
    {
      try
      {
        // A null result means the file was missing, ended early or had the wrong root; that file
        // is skipped and the remaining files are still read.
        Hashtable<String, BPciCard> ht = parseCardFile(cardFiles[i]);
        if(ht == null)
          continue;
        Enumeration<String> keys = ht.keys();
        while(keys.hasMoreElements())
        {
          String key = keys.nextElement();
          // A locator already seen in an earlier file is logged as a duplicate and then
          // overwritten, so the last file in cardFiles wins.
          if(cardCatalog.get(key) != null)
            BHardwareScanService.log.warning(BHardwareScanService.lex.getText("PciCard.duplicateLocator",
                new Object[] {key}));
          cardCatalog.put(key, ht.get(key));
        }
      }
      catch(Exception ex)
      {
        // Any other failure for one file, including exceptions rethrown by parseCardFile, is
        // logged with the exception class and path; entries from the other files are kept.
        BHardwareScanService.log.severe( BHardwareScanService.lex.getText( "parsingError",
                                         new Object[] { ex.getClass().getName(), cardFiles[i] } ) );
      }
    }
  }

  public static Hashtable<String, BPciCard> getCardCatalog()
  {
    // Built only on first access; the same table is returned after that.
    if(cardCatalog == null)
      buildCardCatalog();
    return cardCatalog;
  }

  protected static Hashtable<String, BPciCard> parseCardFile(String filePath)
      throws Exception
  {
    BHardwareScanService.log.fine( BHardwareScanService.lex.getText( "parsingNotification",
        new Object[] { filePath } ) );
    XElem root = null;
    try
    {
      BOrd fileOrd = BOrd.make(filePath);
      // Resolving the ORD throws UnresolvedException when the file is absent, which is handled
      // below.
      BIFile file = (BIFile) fileOrd.get();
      XParser parser = XParser.make(file.getInputStream());
      root = parser.parse(); 

    }
    catch(Exception e)
    {
      // A missing file gets only a fine-level message and an early end of file a severe one; both
      // yield null, while any other exception goes to the caller.
      if(e instanceof UnresolvedException)
      {
        BHardwareScanService.log.fine( BHardwareScanService.lex.getText( "fileDoesNotExist",
            new Object[] { filePath } ) );
        return null;
      }
      else if(e instanceof EOFException)
      {
        BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("unexpectedEof", new Object[]{filePath}));
        return null;
      }
      else
      {
        throw e;
      }
    }
    // The root element must be pciCards, matched ignoring case; otherwise the whole file is
    // rejected rather than partly read.
    if( !root.name().equalsIgnoreCase( "pciCards" ) )
    {
      BHardwareScanService.log.log(Level.SEVERE, BHardwareScanService.lex.getText("fileFormatError",
          new Object[] {filePath, root.name(), "pciCards"}));
      return null;
    }
    Hashtable<String, BPciCard> ht = new Hashtable<String, BPciCard>();

    XElem e;
    XElem[] elements = root.elems();
    for( int i=0; i< elements.length; i++ )
    {
      e = elements[i];    
      String name = e.name();

      // Only pciCard children are read and other elements are ignored; within one file a repeated
      // locator silently replaces the earlier card.
      if (name.equalsIgnoreCase( "pciCard" ) ) 
      {
        try
        {
          BPciCard pciCard = new BPciCard();
          // The description attribute is treated as a lexicon key and stored as its translated
          // text; the image attributes default to empty strings when absent.
          pciCard.setDescription( BHardwareScanService.lex.getText(e.get("description") ));
          pciCard.setLocator(e.get("locator"));
          pciCard.setSideViewImage(e.get("sideViewImage", ""));
          pciCard.setTopViewImage(e.get("topViewImage", ""));
          ht.put(pciCard.getLocator(), pciCard);
        }
        catch (Exception ex) 
        {
          // A bad element is logged and skipped, so the other cards in the file are still loaded.
          BHardwareScanService.log.severe( BHardwareScanService.lex.getText( "parsingError",
                                           new Object[] { ex.getClass().getName(), e.toString() } ) ); 
        }
      } 
    }

    return ht;
  }

////////////////////////////////////////////////////////////////
// Private data
////////////////////////////////////////////////////////////////
  private static Hashtable<String, BPciCard> cardCatalog = null;  //key: locator
  
  /**
   * Read in order by buildCardCatalog; a locator in a later entry overrides the same locator in an
   * earlier one.
   */
  private static String[] cardFiles = 
     {
        //file paths as the ORD of the card description xml files
        "module://platHwScan/rc/platHwScanPciCards.xml",
     };


}
