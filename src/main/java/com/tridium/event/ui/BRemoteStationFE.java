/*
 * Edits a string naming a remote station through an editable drop-down, whose list holds the
 * station names found under the NiagaraNetwork service of the station the workbench shell is
 * viewing. Loading builds the drop-down once, shows the stored name or a lexicon placeholder, then
 * walks the network and descends into folders. Saving turns the placeholder back into an empty
 * string. Read-only mode replaces the drop-down with a plain text field holding the current text.
 */
package com.tridium.event.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.NiagaraStation;

import javax.baja.event.BEventService;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BList;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BRemoteStationFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  
  protected void doSetReadonly(boolean readonly)
  {
    // The 45-column field cannot be edited; before the first load remoteStation is null, so the
    // field starts empty.
    if (readonly)
      setContent(new BTextField(remoteStation == null ? "" : remoteStation.getText(), 45, false));
  }
  
  protected void doLoadValue(BObject value, Context cx)
  {
    // Only the first value loaded is shown; later loads neither rebuild the drop-down nor walk the
    // network again.
    if (loaded)
      return;
    
    init();
    
    BString text = (BString)value;
    
    if (text != null && !text.isNull() && !text.toString().equals(""))
    {
      remoteStation.setText(text.toString());
    }
    else
      remoteStation.setText(lex.getText("stationRecipient.selectStation"));
    
    try
    {
      BWbShell shell = getWbShell();
      OrdTarget target = shell.getActiveOrdTarget();
      BFoxSession session = (BFoxSession) BOrd.toSession(target.get());
      // The network is resolved relative to the shell's active ord, so the listed stations belong
      // to the station being viewed.
      BOrd ord = BOrd.make(shell.getActiveOrd(),"service:niagaraDriver:NiagaraNetwork");
      BComponent niagaraNetwork = (BComponent) ord.get();
      
      BList list = remoteStation.getList();
      loadStations(niagaraNetwork, list);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    // This is set even after a failure, so a failed lookup leaves the list empty for the rest of
    // the editor's life.
    loaded = true;
  }
  
  // Adds the names of all stations below comp, descending into folders.
  private void loadStations(BComponent comp, BList list)
  {
    comp.lease();
    BComponent[] children = comp.getChildComponents();
    
    for (int i = 0; i < children.length; i++)
    {
      BComponent child = children[i];

      if (child instanceof NiagaraStation)
      {
        list.addItem(child.getName());
      }
      else if (child instanceof BFolder)
        loadStations(child, list);
    }
  }
  
  protected BObject doSaveValue(BObject value, Context cx)
  {   
    // The check compares text, so a typed name equal to the placeholder also saves as "".
    if (remoteStation.getText().equals(lex.getText("stationRecipient.selectStation")))
      return BString.make("");

    return BString.make(remoteStation.getText());
  }
  
  private void init()
  {
    remoteStation = new BTextDropDown();
    setContent(remoteStation);    
    // Edits to the drop-down mark the editor as modified.
    linkTo("l0", remoteStation, BTextDropDown.valueModified, setModified);
  }
  
  private static UiLexicon lex = UiLexicon.makeUiLexicon(BEventService.class);
  private BTextDropDown remoteStation;
  private boolean loaded = false;
  
  public static final Type TYPE = Sys.loadType(BRemoteStationFE.class);
}
