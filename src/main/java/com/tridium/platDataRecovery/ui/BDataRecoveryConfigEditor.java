/*
 * Shows a data recovery configuration component in the Workbench as a two-column grid of localized
 * labels and field editors. doLoadValue builds every editor, fills it from the config and starts
 * it read-only and disabled. It also links each editor's modification event to setModified and
 * registers for component events. handleComponentEvent then reloads the matching editor whenever a
 * config property changes. doSetReadonly unlocks or locks the editors, and doSaveValue writes each
 * editor's current value back into the config. doSaveValue and doSetReadonly depend on the editor
 * fields that doLoadValue creates, and deactivated clears those fields again.
 */
package com.tridium.platDataRecovery.ui;

import com.tridium.platDataRecovery.config.BDataRecoveryConfig;
import com.tridium.platDataRecovery.config.BDataRecoveryFullPolicy;
import com.tridium.platDataRecovery.config.BDataRecoveryPersistenceCapacity;
import com.tridium.ui.theme.Theme;
import com.tridium.util.ObjectUtil;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BIntegerFE;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The BDataRecoveryConfigEditor is the panel used to browse/ edit
 * the data recovery configuration from within the Workbench.
 *
 */
@NiagaraType
public class BDataRecoveryConfigEditor
    extends BWbComponentView
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDataRecoveryConfigEditor.class);

////////////////////////////////////////////////////////////////////////// 
//  Constructor
////////////////////////////////////////////////////////////////////////// 

    /**
     * Constructor.
     */
    public BDataRecoveryConfigEditor()
    {
      // Automatic event registration is turned off because doLoadValue registers explicitly on the
      // loaded config, with unlimited depth.
      super(); autoRegisterForComponentEvents = false;
    }

////////////////////////////////////////////////////////////////////////// 
//  BWbComponentView Overrides
////////////////////////////////////////////////////////////////////////// 

    public void deactivated()
    {
      super.deactivated();
      
      // Clearing the editor references makes handleComponentEvent and doSetReadonly skip every
      // editor, since both test each field for null, so events that arrive after deactivation
      // change nothing.
      totalDataRecoverySizeFE = null;
      numberDataRecoveryBlocksFE = null;
      activeDirectoryFE = null;
      activeDirButton = null;
      persistentDirectoryFE = null;
      persistentDirButton = null;
      activeFullPolicyFE = null;
      persistentCapacityFE = null;
    }

    /**
     * Load the value for the editor.
     *
     * @param value                 The object to be loaded
     * @param cx                    The context for the load
     * @throws Exception            if we encounter any problems
     */
    protected final void doLoadValue(BObject      value,
                                     Context      cx)
    throws Exception
    {
      BDataRecoveryConfig currentConfig = (BDataRecoveryConfig)value;
      // Leases the config to a depth of 3 so that the property values read below are current in
      // this view.
      currentConfig.lease(3);

      // create the layout
      BGridPane configPane = new BGridPane(2);
      configPane.setValign(BValign.top);
      configPane.setHalign(BHalign.left);
      configPane.setColumnAlign(BHalign.fill);
      // Column 1 holds the editors and takes any extra width, while column 0 keeps the labels at
      // their natural size.
      configPane.setStretchColumn(1);
      configPane.setColumnGap(10);
      configPane.setRowGap(6);
      configPane.setColorRows(false);

      // the total data recovery size section
      addLabelWidgetPair(configPane, text("config.totalSize.label"),
                         left(totalDataRecoverySizeFE = new BIntegerFE()), true);
      // Loading with the slot's facets lets the integer editor apply the property's own formatting
      // and limits.
      totalDataRecoverySizeFE.loadValue(BInteger.make(currentConfig.getDataRecoverySize()),
                                        currentConfig.getSlotFacets(BDataRecoveryConfig.dataRecoverySize));
      // Every editor starts read-only and disabled, and only doSetReadonly(false) unlocks it.
      totalDataRecoverySizeFE.setReadonly(true);
      totalDataRecoverySizeFE.setEnabled(false);
      // A null link name lets a name be generated, and each pluginModified from this editor
      // invokes setModified so the view is marked dirty.
      linkTo(null, totalDataRecoverySizeFE, BWbPlugin.pluginModified, setModified);
      
      // the number of data recovery blocks section
      addLabelWidgetPair(configPane, text("config.numberBlocks.label"),
                         left(numberDataRecoveryBlocksFE = new BIntegerFE()), true);
      numberDataRecoveryBlocksFE.loadValue(BInteger.make(currentConfig.getNumberBlocks()),
                                           currentConfig.getSlotFacets(BDataRecoveryConfig.numberBlocks));
      numberDataRecoveryBlocksFE.setReadonly(true);
      numberDataRecoveryBlocksFE.setEnabled(false);
      linkTo(null, numberDataRecoveryBlocksFE, BWbPlugin.pluginModified, setModified);
        
        // the active directory path section
    	activeDirectoryFE = new BTextField("",30);
    	// Pairs the text field with a toolbar-style browse button on one row, so the chosen
    	// directory lands in the field beside it.
    	BGridPane activeDir = new BGridPane(2);
    	// The command keeps a reference to activeDirectoryFE and writes the chosen directory path
    	// into that field.
    	activeDirButton = new BButton(new BrowseDataRecoveryDirectory(this,activeDirectoryFE));
    	activeDirButton.setButtonStyle(BButtonStyle.toolBar);
    	activeDir.add(null, activeDirectoryFE);
    	activeDir.add(null, activeDirButton);
        addLabelWidgetPair(configPane, text("config.activeDirectory.label"), left(activeDir), true);
        activeDirectoryFE.setText(currentConfig.getActiveDirectory());
        activeDirectoryFE.setEditable(false);
        activeDirectoryFE.setEnabled(false);
        activeDirButton.setEnabled(false);
        // Text edits use textModified rather than pluginModified because this is a plain text
        // field, not a field editor.
        linkTo(null, activeDirectoryFE, BTextEditor.textModified, setModified);
          
          // the persistent directory path section
    	persistentDirectoryFE = new BTextField("",30);
    	BGridPane persistentDir = new BGridPane(2);
    	// The same browse command is used here but is bound to persistentDirectoryFE, so each
    	// button fills only its own field.
    	persistentDirButton = new BButton(new BrowseDataRecoveryDirectory(this,persistentDirectoryFE));
    	persistentDirButton.setButtonStyle(BButtonStyle.toolBar);
    	persistentDir.add(null, persistentDirectoryFE);
    	persistentDir.add(null, persistentDirButton);
        addLabelWidgetPair(configPane, text("config.persistentDirectory.label"), left(persistentDir), true);
        persistentDirectoryFE.setText(currentConfig.getPersistentDirectory());
        persistentDirectoryFE.setEditable(false);
        persistentDirectoryFE.setEnabled(false);
        persistentDirButton.setEnabled(false);
        linkTo(null, persistentDirectoryFE, BTextEditor.textModified, setModified);
        
        // full policy section
        addLabelWidgetPair(configPane, text("config.fullPolicy.label"),
                           left(activeFullPolicyFE = new BFrozenEnumFE()), true);
        activeFullPolicyFE.loadValue(currentConfig.getActiveFullPolicy(),
                                     currentConfig.getSlotFacets(BDataRecoveryConfig.activeFullPolicy));
        activeFullPolicyFE.setReadonly(true);
        activeFullPolicyFE.setEnabled(false);
        linkTo(null, activeFullPolicyFE,  BWbPlugin.pluginModified, setModified);

        // storage capacity section
        addLabelWidgetPair(configPane, text("config.storageCapacity.label"),
                           left(persistentCapacityFE = new BDataRecoveryPersistenceCapacityFE()), true);
        // Uses the custom capacity editor, which shows the byte-based capacity as an
        // unlimited/size choice with a kilobyte field.
        persistentCapacityFE.loadValue(currentConfig.getPersistentStorageCapacity(),
                                       currentConfig.getSlotFacets(BDataRecoveryConfig.persistentStorageCapacity));
        persistentCapacityFE.setReadonly(true);
        persistentCapacityFE.setEnabled(false);
        linkTo(null, persistentCapacityFE, BWbPlugin.pluginModified, setModified);
        
      // register for component events
      registerForComponentEvents(currentConfig, Integer.MAX_VALUE);

      // set the content
      setContent(configPane);
    }

    /**
     * Save the value for the editor.
     *
     * @param value                 The object to be saved
     * @param cx                    The context for the save
     * @throws Exception            if we encounter any problems
     */
    protected final BObject doSaveValue(BObject value, Context cx)
    throws Exception
    {
      // Writes back into the same config instance that was passed in and returns it, copying the
      // values in the same order the rows were built.
      BDataRecoveryConfig dataRecoveryConfig = (BDataRecoveryConfig)value;
      int             tempIntValue = 0;
      String          tempStringValue = null;
      
      // The integer editor's saved value is cast to BInteger, so the number must parse before the
      // size can be set.
      tempIntValue = ((BInteger)totalDataRecoverySizeFE.saveValue(cx)).getInt();
      dataRecoveryConfig.setDataRecoverySize(tempIntValue);

      tempIntValue = ((BInteger)numberDataRecoveryBlocksFE.saveValue(cx)).getInt();
      dataRecoveryConfig.setNumberBlocks(tempIntValue);

      // active directory path
      tempStringValue = activeDirectoryFE.getText();
      // The path text is stored exactly as typed, without trimming, unlike the refresh in
      // handleComponentEvent.
      dataRecoveryConfig.setActiveDirectory(tempStringValue);
      
      // persistent directory path
      tempStringValue = persistentDirectoryFE.getText();
      dataRecoveryConfig.setPersistentDirectory(tempStringValue);

      // fullPolicy section
      BDataRecoveryFullPolicy tempFullPolicy =
          (BDataRecoveryFullPolicy) activeFullPolicyFE.saveValue(cx);
      dataRecoveryConfig.setActiveFullPolicy(tempFullPolicy);

      // storage capacity section
      BDataRecoveryPersistenceCapacity tempCapacity =
          (BDataRecoveryPersistenceCapacity) persistentCapacityFE.saveValue(cx);
      dataRecoveryConfig.setPersistentStorageCapacity(tempCapacity);

      return dataRecoveryConfig;
    }
    
    /**
     * Each editor is checked for null because this can run before doLoadValue has built the
     * editors or after deactivated has cleared them.
     */
    public final void doSetReadonly(boolean readonly)
    {
      boolean enabled = !readonly;

      if (totalDataRecoverySizeFE != null)
      {
          totalDataRecoverySizeFE.setReadonly(readonly);
          totalDataRecoverySizeFE.setEnabled(enabled);
      }    
      
      if (numberDataRecoveryBlocksFE != null)
      {
          numberDataRecoveryBlocksFE.setReadonly(readonly);
          numberDataRecoveryBlocksFE.setEnabled(enabled);
      }
      
      if (activeDirectoryFE != null)
      {
    	// The directory fields stay enabled in both modes, and only their editability follows the
    	// read-only flag, unlike the other editors, which are also disabled.
    	activeDirectoryFE.setEnabled(true);
    	activeDirectoryFE.setEditable(enabled);
      }    
      
      if (activeDirButton != null)
      {
        // The browse button is disabled in read-only mode, so the chooser cannot replace the path
        // then.
        activeDirButton.setEnabled(enabled);
      }    
      
      if (persistentDirectoryFE != null)
      {
          persistentDirectoryFE.setEnabled(true);
          persistentDirectoryFE.setEditable(enabled);
      }    
      
      if (persistentDirButton != null)
      {
    	persistentDirButton.setEnabled(enabled);
      }    
      
      if (activeFullPolicyFE != null)
      {
          activeFullPolicyFE.setReadonly(readonly);
          activeFullPolicyFE.setEnabled(enabled);
      }    
      
      if (persistentCapacityFE != null)
      {
          persistentCapacityFE.setReadonly(readonly);
          persistentCapacityFE.setEnabled(enabled);
      }    
    }
    
    /**
     * Catch events and update fields from the data recovery
     * configuration.
     *
     * @param evt                   The component event caught
     */
    public final void handleComponentEvent(BComponentEvent evt)
    {
      // Only property changes coming from a BDataRecoveryConfig refresh an editor, and every other
      // event goes to the superclass handler.
      if (evt.getSlot().isProperty())
      {
        if (evt.getSourceComponent() instanceof BDataRecoveryConfig)
        {
          BDataRecoveryConfig config = (BDataRecoveryConfig)evt.getSourceComponent();
          
          Property property = (Property)evt.getSlot().asProperty();
          // Reads the new value straight from the source config. For example, if numberBlocks
          // changes to 8, the branch below reloads the blocks editor with BInteger 8 and that
          // slot's facets.
          Object propertyValue = config.get(property);
          
          if (property == BDataRecoveryConfig.dataRecoverySize)
          {
              if (totalDataRecoverySizeFE != null)
              {
            	  // The cast matches the int-valued property, and the editor is reloaded with its
            	  // facets exactly as in doLoadValue.
            	  totalDataRecoverySizeFE.loadValue(((BInteger)propertyValue),
            			  config.getSlotFacets(BDataRecoveryConfig.dataRecoverySize));
              }
          }
          else if (property == BDataRecoveryConfig.numberBlocks)
          {
              if (numberDataRecoveryBlocksFE != null)
              {
            	  numberDataRecoveryBlocksFE.loadValue(((BInteger)propertyValue),
            			  config.getSlotFacets(BDataRecoveryConfig.numberBlocks));
              }
          }
          else if (property == BDataRecoveryConfig.activeDirectory)
          {
              if (activeDirectoryFE != null)
              {
            	  // Directory values are trimmed of surrounding whitespace before they are shown.
            	  activeDirectoryFE.setText(propertyValue.toString().trim());
              }
          }
          else if (property == BDataRecoveryConfig.persistentDirectory)
          {
              if (persistentDirectoryFE != null)
              {
            	  persistentDirectoryFE.setText(propertyValue.toString().trim());
              }
          }
          else if (property == BDataRecoveryConfig.activeFullPolicy)
          {
              if (activeFullPolicyFE != null)
              {
            	  activeFullPolicyFE.loadValue(((BDataRecoveryFullPolicy)propertyValue),
            			  config.getSlotFacets(BDataRecoveryConfig.activeFullPolicy));
              }
          }
          else if (property == BDataRecoveryConfig.persistentStorageCapacity)
          {
              if (persistentCapacityFE != null)
              {
            	  // Reloading the capacity editor also runs its updateState, so the size field is
            	  // shown or hidden to match the new capacity.
            	  persistentCapacityFE.loadValue(((BDataRecoveryPersistenceCapacity)propertyValue),
            			  config.getSlotFacets(BDataRecoveryConfig.persistentStorageCapacity));
              }
          }
        }
        else
        {
          super.handleComponentEvent(evt);
        }
      }
      else // must be an action or topic
      {
        super.handleComponentEvent(evt);
      }
    }
     
    /**
     * A command with an empty label and the open icon, which lets the user pick a directory and
     * places the path in the text field it was built with.
     */
    private static class BrowseDataRecoveryDirectory
    extends Command
    {
        /**
         * Constructor.
         */
      public BrowseDataRecoveryDirectory(BWidget owner, BTextField moduleDir)
      {
        super(owner, "");
        directory = moduleDir;
      }

      /** Return an icon. */
      public BImage getIcon() { return openIcon; }

      /** Opens the directory chooser. */
      public CommandArtifact doInvoke()
      {
          // Uses the single shared chooser, and a null result means the user cancelled, in which
          // case the field is left untouched.
          BOrd file = chooser.show();
          if (file != null) 
          {
              // Splits the chosen ord into its queries and keeps only the body of the last one.
              // For example, an ord of local:|file:/data yields /data.
              OrdQuery[] q  = file.parse();
              directory.setText(q[q.length-1].getBody());
              directory.repaint();
          }
          // Returns null, so the invocation produces no command artifact.
          return null;
      }
      /**
       * The text field that receives the selected directory path.
       */
      BTextField directory;
    }
  
////////////////////////////////////////////////////////////////////////// 
//  Private utility methods
////////////////////////////////////////////////////////////////////////// 

    /**
     * Get the localized string associated with that key.
     */
    private static String text(String key)
    {
      // Keys are prefixed before lookup, so "config.totalSize.label" is read as
      // "DataRecoveryService.config.totalSize.label" from the platDataRecovery lexicon.
      return lex.getText("DataRecoveryService." + key);
    }

    /**
     * Force the widget to be left aligned.
     */
    private static BWidget left(BWidget content)
    {
      // Wrapping the widget in a left-aligned one-column grid keeps it at its preferred width, so
      // the fill alignment of the outer column does not stretch it.
      BGridPane result = new BGridPane(1);
      result.setHalign(BHalign.left);
      result.setColumnAlign(BHalign.left);
      result.add(null, content);
      return result;
    }

    /**
     * Add a label/widget pair to the given grid.
     */
    private static void addLabelWidgetPair(BGridPane grid,
                                           String    text,
                                           BWidget   widget,
                                           boolean   bold)
    {
      // The label's slot name comes from its text, which is trimmed, cut to at most 10 characters,
      // escaped as a slot name and then made unique among the grid's existing slots. The widget is
      // added with a null name.
      String fieldName = text.trim();
      if (fieldName.length() > 10)
        fieldName = fieldName.substring(0, 10);
      // NameContainerDRS reports which names the grid already uses, so a repeated label prefix
      // gets a different slot name instead of colliding.
      fieldName = com.tridium.util.ObjectUtil.generateUniqueName(SlotPath.escape(fieldName), new NameContainerDRS(grid));
      grid.add(fieldName, makeLabel(text, bold));
      grid.add(null, widget);
    }

  /////////////////////////////////////////////////////////////////
  // Factory Methods
  /////////////////////////////////////////////////////////////////

  /**
   * Factory method for creating a BLabel.
   */
  public static BLabel makeLabel(String text, boolean demiBold)
  {
    return makeLabel(text, demiBold, BHalign.left);
  }

  /**
   * Factory method for creating a BLabel.
   */
  public static BLabel makeLabel(String text, boolean demiBold, BHalign justification)
  {
    // A null text becomes an empty label, and demiBold applies the theme's bold font.
    BLabel result = new BLabel(text == null ? "" : text, justification);
    if (demiBold) result.setFont(BOLD_TEXT_FONT);
    return result;
  }

    /**
     * Used to determine if a name is used already in a BComplex object.
     */
    private final static class NameContainerDRS implements com.tridium.util.ObjectUtil.NameContainer
    {
      public NameContainerDRS(BComplex complex) { this.complex = complex; }
      /**
       * A name counts as taken whenever the wrapped complex already has a slot with that name.
       */
      public boolean contains(String name) { return complex.getSlot(name) != null; }
      BComplex complex = null;
    }
  
////////////////////////////////////////////////////////////////////////// 
//  Private Data
////////////////////////////////////////////////////////////////////////// 
    
    /** The bold text font. */
    private static final BFont BOLD_TEXT_FONT = Theme.widget().getBoldText();
    
    /** The localized text lexicon. */
    private static final Lexicon lex = Lexicon.make("platDataRecovery");
    
    /** The field editor for the total data recovery size. */ 
    private BIntegerFE totalDataRecoverySizeFE = null;
    
    /** The field editor for the number of data recovery blocks. */ 
    private BIntegerFE numberDataRecoveryBlocksFE = null;

    /** The field editor for the active directory path. */
    private BTextField activeDirectoryFE = null;
    /**
     * Browse button that fills activeDirectoryFE, and it is enabled only when the view is not
     * read-only.
     */
    private BButton activeDirButton = null;
    /** The field editor for the persistent directory path. */
    private BTextField persistentDirectoryFE = null;
    /**
     * Browse button that fills persistentDirectoryFE, and it is enabled only when the view is not
     * read-only.
     */
    private BButton persistentDirButton = null;
    
    /** The field editor for the active full policy. */ 
    private BFrozenEnumFE activeFullPolicyFE = null;
        
    /** The field editor for the persistent storage capacity. */ 
    private BDataRecoveryPersistenceCapacityFE persistentCapacityFE = null;
        
    /**
     * Icon shown on both browse buttons and shared by all instances.
     */
    static BImage openIcon = BImage.make("module://icons/x16/open.png");

    /**
     * One directory chooser is shared by every browse command in every instance of this view.
     */
    static BDirectoryChooser chooser = new BDirectoryChooser();
    
}
