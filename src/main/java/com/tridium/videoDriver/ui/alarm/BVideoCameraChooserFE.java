/*
 * Provides a Workbench field editor for an ord value that names a camera, using a text field plus
 * a browse button. doLoadValue puts the ord's text into the field, and doSaveValue parses whatever
 * text is in the field back into an ord. The browse command finds the station enclosing the
 * shell's active target and opens a component chooser rooted at its first driver container. The
 * chooser lists only property slots holding BIVideoSource values, and the picked ord is written
 * back to the field. That ord is relativized to the session when isRelativize allows it, which
 * relies on the shell cached in started().
 */
package com.tridium.videoDriver.ui.alarm;

import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.workbench.ord.BComponentChooser;
import com.tridium.workbench.ord.RefFilter;

import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Specifies a camera ORD
 */
public class BVideoCameraChooserFE extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoCameraChooserFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BVideoCameraChooserFE()
  {
    field.setEditable(true);
    // Pressing enter in the field fires this editor's actionPerformed, and each edit marks the
    // editor modified, so saves see the typed text.
    linkTo(field, BTextField.actionPerformed, actionPerformed);
    linkTo(field, BTextField.textModified, setModified);

    browse = new BButton(new InternalBrowseCommand());
    browse.setButtonStyle(BButtonStyle.toolBar);

    BGridPane gp = new BGridPane(2);
    gp.add("textField", field);
    gp.add("browseButton", browse);
    setContent(gp);

  }

  public void started()
  {
    // Until this runs, shell is null, so isRelativize(BOrd) is decided only by the context facets
    // and otherwise returns true.
    shell = getWbShell();
  }
  /**
   * Load the ord value into the text field.
   */
  @Override
  protected void doLoadValue(BObject value, Context x) 
  {
    BOrd ord = (BOrd)value;
    field.setText(ord.toString());
  }

  /**
   * Save the text field's content as an ord.
   */
  protected BObject doSaveValue(BObject oldValue, Context x) 
  {
	    return BOrd.make(field.getText());
  }

  /**
   * Enable or disable the text field and browse button.
   */
  @Override
  protected void doSetReadonly(boolean readonly) 
  {
    field.setEnabled(!readonly);
    browse.setEnabled(!readonly);
  }
  
  public boolean isRelativize(BOrd currentOrd) {     
    return isRelativize(currentOrd, getCurrentContext(), shell);
  }
  
  /**
   * An "ordRelativize" boolean facet decides first; otherwise, when both ords have at least two
   * queries, any difference in the first or second query gives false. For example, an active ord
   * with one query skips the comparison and yields true.
   */
  public static boolean isRelativize(BOrd currentOrd, Context cx, BWbShell shell) {
    if(cx != null) {
      BFacets facets = cx.getFacets();
      if(facets != null) {
        BObject val = (BBoolean)facets.get("ordRelativize");
        
        if(val instanceof BBoolean) return ((BBoolean)val).getBoolean();
      }
    }
    
    if(shell != null) {
      BOrd activeOrd = shell.getActiveOrd();
      OrdQuery[] active = activeOrd.parse();
      OrdQuery[] current = currentOrd.parse();
      
      if(active.length > 1 && current.length > 1) {
        if(!(active[0].toString().equals(current[0].toString()))) return false;
        if(!(active[1].toString().equals(current[1].toString()))) return false; 
      }
    }
    return true;      
  }
  
  
  class InternalBrowseCommand extends Command
  {
    public InternalBrowseCommand()
    {
      super(BVideoCameraChooserFE.this, LEX, "BrowseCamera");
    }

    @Override
    public CommandArtifact doInvoke()
    {
    	BComponent base = null;
    	BWbShell shell = getWbShell();
    	if (shell != null) {
    		// If there is no shell, nothing below runs and the command just returns null.
    		base = (BComponent)shell.getActiveOrdTarget().get();
    	    
    		// walk up to the enclosing station
    		BComponent component;
    		// The loop walks parent links up from the active target and stops at the first
    		// BStation, or at null when none encloses it.
    		for (component = base; ((component != null) && !(component instanceof BStation)); component = (BComponent)((BComplex) component).getParent()) {
    			
    		}
    		
    		if( component == null ){
    			throw new IllegalStateException("Value not in a station!");
    		}
    		
    		BStation station = (BStation)component;
    		// Only the first driver container is used as the chooser root, so cameras under other
    		// containers are not offered.
    		Object[] driverContainers = station.getChildren(BDriverContainer.class);
    		if(driverContainers.length>0){
    			BDriverContainer driverContainer = (BDriverContainer)driverContainers[0];
    		
    			BOrd ord;
    			// The chooser is preselected at the slot path the current text resolves to from
    			// base; unparsable or unresolvable text leaves no preselection.
    			BOrd tempOrd = BOrd.make(field.getText());
    			SlotPath defaultSlotPath = null;
    			try {
    				defaultSlotPath = ((BComponent)tempOrd.get(base)).getSlotPath();
    			}
    			catch (Exception e) {
    	    		defaultSlotPath = null;
    	    	}
    			ord = BComponentChooser.prompt(BVideoCameraChooserFE.this, LEX.getText("BrowseCamera"), driverContainer, defaultSlotPath,
    					RefFilter.components, SHOW_ALARM_RECORDERS_ONLY);
	    		  
	    		if (ord != null)
	    		{
	    		   if (isRelativize(ord))
	    		   {
	    			   // Relativizing removes the session part, so the stored ord stays valid if
	    			   // the station is reached through another connection.
	    			   ord = ord.relativizeToSession();
	    		   }
	    		   field.setText(ord.toString());
	    		}
    		} else {
    			throw new IllegalStateException("Station contains no 'drivers' container.");
    		}
    	}

   		// The browse only edits the text field, so there is no command artifact to undo.
   		return null;
    }
    
  }

  public static final RefFilter SHOW_ALARM_RECORDERS_ONLY = new RefFilter()
  {
    @Override
    public boolean accept(BObject parent, Slot slot)
    {
    	// Null parents or slots and non-property slots are rejected before the property value is
    	// read and tested.
    	return (slot != null && parent != null && slot.isProperty() &&
                (parent.asComplex().get(slot.asProperty()) instanceof BIVideoSource));
    }
  };

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected BWbShell shell = null;
  protected BTextField field = new BTextField(LEX.getText("ChooseCamera"), 60);
  protected BButton browse;

  public static final Lexicon LEX = UiLexicon.make(BVideoCameraChooserFE.class);

}
