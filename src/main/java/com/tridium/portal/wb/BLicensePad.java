/*
 * Builds a form of labelled text fields for a license request and converts between it and an
 * XLicense. The constructor creates five fixed required rows, then adds one row per branded
 * "submit.N" key in numeric order, each described by a comma-separated brand value. load copies a
 * license into the fields, while save reads them back, stopping on a blank required field via a
 * dialog and a locally caught exception. The static lastValues map is shared by every pad and
 * updated on each save, so a new pad starts with the values last entered.
 */
package com.tridium.portal.wb;

import com.tridium.portal.api.PortalApi;
import com.tridium.portal.api.XLicense;
import com.tridium.workbench.shell.WbMain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BLicensePad extends BEdgePane
{

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BLicensePad.class);   
  
  public BLicensePad()
  {
    this(null);
  }    
  
  /**
   * owner is used only as the parent of the error dialog for a blank required field; the
   * no-argument constructor passes null.
   */
  public BLicensePad(BWidget owner)
  {
    this.owner = owner;
    
    entries = new ArrayList<Entry>(10);
    // entries keeps rows in display order, which the grid and both dynamic-key loops follow.
    hostId  = new Entry("hostId",  lex.getText("hostId"),  lastValues.get("hostId"),  40,  true);  entries.add(hostId);
    name    = new Entry("name",    lex.getText("name"),    lastValues.get("name"),    40,  true);  entries.add(name);
    company = new Entry("company", lex.getText("company"), lastValues.get("company"), 40,  true);  entries.add(company);
    email   = new Entry("email",   lex.getText("email"),   lastValues.get("email"),   40,  true);  entries.add(email);
    po      = new Entry("po",      lex.getText("po"),      lastValues.get("po"),      40,  true);  entries.add(po);
    
    // add any submission fields from our branded lexicon
    String[] brandKeys = PortalApi.getBrandKeys();
    ArrayList<String> temp = new ArrayList<String>(brandKeys.length);
    for (String key : brandKeys)
    {
      // Only keys of the form "submit.N" with an integer N become extra rows; any other key is
      // skipped ("submit.N.KEY" is a line of the request text).
      if (!key.startsWith("submit.")) continue;
      int dot = key.indexOf('.');
      // Rejects a key with a second dot, so "submit.3" passes but "submit.3.label" is skipped.
      if (dot == -1 || key.indexOf('.', dot + 1) != -1) continue;
      try 
      { 
        // Only checks that the suffix is an integer; a key like "submit.x" prints a stack trace
        // and is dropped, which keeps the comparator's parse from failing later.
        Integer.parseInt(key.substring(dot+1)); 
      }
      catch (Exception ex) 
      {
        ex.printStackTrace();
        continue;
      }  
      
      temp.add(key);
    }
    String[] submitKeys = temp.toArray(new String[temp.size()]);
    // we have to sort the keys in numerically increasing order
    SortUtil.sort(submitKeys, submitKeys, keyComparator);
    for (int i=0; i<submitKeys.length; ++i)
    {
      String submitKey = submitKeys[i];
      // A key with no brand value yields no row.
      String keyValue = PortalApi.brandGet(submitKey, null);
      if (keyValue == null) continue;

      // The value needs at least three comma-separated parts: field key, required flag, default
      // label; "site,true,Site Name" gives a required row keyed "site", labelled by the lexicon
      // text for "site" or else "Site Name". Only the exact text "true" makes a row required.
      StringTokenizer t = new StringTokenizer(keyValue, ",");
      String key      = t.nextToken();
      boolean req     = t.nextToken().equals("true");
      String defLabel = t.nextToken();
      String label    = lex.get(key);
      if (label == null) label = defLabel;
      String lastVal = lastValues.get(key);
      if (lastVal == null) lastVal = "";
      
      // The trailing true marks the row dynamic, so load and save pass its value through the
      // license's keyed values.
      entries.add(new Entry(key, label, lastVal, 40, req, true));
    }

    BGridPane grid = new BGridPane();
    for (Entry e : entries)
    {
      grid.add(null, e.label);
      grid.add(null, e.field);
    }
    setCenter(grid);
    
    BLabel req = new BLabel("* - " + lex.getText("indicateRequired"));
    req.setHalign(BHalign.left);
    setBottom(new BBorderPane(req, 8, 4, 4, 0));
  }
  
//////////////////////////////////////////////////////////////////////////
// Load / Save
//////////////////////////////////////////////////////////////////////////
  
  public void load(XLicense lic)
  {  
    hostId.load(lic.hostId);
    name.load(lic.name);
    company.load(lic.company);
    email.load(lic.email);
    po.load(lic.po);
    
    // dynamic keys
    for (Entry e : entries)
    {
      // Fixed rows were loaded above; a dynamic key absent from the license clears its field to
      // "".
      if (!e.dynamic ) continue;
      String val = lic.get(e.key);
      if (val == null) val = "";
      e.load(val);
    }
  }

  public XLicense save()
  {
    try
    {
      XLicense lic = new XLicense();
      // Each value goes into lastValues as soon as it is read, so values read before a failing
      // field are still remembered for the next pad.
      lastValues.put("hostId",  lic.hostId  = hostId.save());
      lastValues.put("name",    lic.name    = name.save());
      lastValues.put("company", lic.company = company.save());
      lastValues.put("email",   lic.email   = email.save());
      lastValues.put("po",      lic.po      = po.save());
      lic.version = Sys.getBajaVersion() + "";
      
      for (Entry e : entries)
      {
        if (!e.dynamic ) continue;
        String val = e.save();
        lic.add(e.key, val);
        lastValues.put(e.key, val);
      }
      
      return lic;
    }
    catch (SaveException e)
    {
      // The blank field has already shown its error dialog; null means nothing was saved, and rows
      // after that field were not read.
      return null;
    }
  }
  
  /**
   * Unchecked marker thrown by Entry.save to abort the whole save from inside the row reads.
   */
  static class SaveException extends RuntimeException 
  {
  } 
  
  /**
   * Non-static so save can reach owner; labelText is the label without the required star and feeds
   * the error message.
   */
  class Entry
  {
    Entry(String key, String labelText, String lastValue, int fieldLen, boolean required)
    {
      this(key, labelText, lastValue, fieldLen, required, false);
    }
    
    Entry(String key, String labelText, String lastValue, int fieldLen, boolean required, boolean dynamic)
    {
      this.key = key;
      this.labelText = labelText;
      this.label = new BLabel(required ? labelText + "*" : labelText);
      this.field = new BTextField(lastValue, fieldLen);
      this.required = required;
      this.dynamic = dynamic;
    }    
    
    public void load(String value)
    {
      field.setText(value.trim());
    }
    
    public String save()
    {
      String value = field.getText().trim();
      // A value of only spaces counts as blank because of the trim.
      if (value.length() <= 0 && required)
      {
        String msg = lex.getText("requiredField", new Object[] { labelText });
        BDialog.error(owner, msg);
        throw new SaveException();
      }
      
      return value;
    }

    String key;
    String labelText;
    BLabel label;
    BTextField field;   
    boolean required, dynamic;
  }

  private static class KeyComparator implements Comparator<String> 
  {

    /**
     * Orders by the integer after the first dot, so "submit.2" sorts before "submit.10", unlike a
     * string comparison.
     */
    public int compare(String key1, String key2) 
    {
      int index1 = index(key1);
      int index2 = index(key2);
      return index1 - index2;
    }   
    
    public int index(String key)
    {
      int dot = key.indexOf('.');  
      return Integer.parseInt(key.substring(dot+1));
    }
    
  }  
  
  private static KeyComparator keyComparator = new KeyComparator();
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  static final Lexicon lex = LicenseProcedure.lex;  
  static HashMap<String, String> lastValues = new HashMap<String, String>();
  static
  {
    // Missing workbench details become "", so those fields start empty.
    lastValues.put("hostId",  PortalApi.MY_HOST_ID);
    lastValues.put("name",    WbMain.getLicenseName() == null    ? "" : WbMain.getLicenseName());
    lastValues.put("company", WbMain.getLicenseCompany() == null ? "" : WbMain.getLicenseCompany());
    lastValues.put("email",   WbMain.getLicenseEmail() == null   ? "" : WbMain.getLicenseEmail());
    lastValues.put("po",      "");
  }

  ArrayList<Entry> entries;
  BWidget owner;
  Entry hostId  = new Entry("hostId",   lex.getText("hostId"),  lastValues.get("hostId"),  40, true);
  Entry name    = new Entry("name",     lex.getText("name"),    lastValues.get("name"),    40, true);
  Entry company = new Entry("company",  lex.getText("company"), lastValues.get("company"), 40, true);
  Entry email   = new Entry("email",    lex.getText("email"),   lastValues.get("email"),   40, true);
  Entry po      = new Entry("po",       lex.getText("po"),      lastValues.get("po"),      40, true);

}
