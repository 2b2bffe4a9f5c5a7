/*
 * Builds a Workbench view that edits a single BWifiNetwork. doLoadValue reads a configureMode
 * facet from the context, lays out SSID, hidden-SSID, priority and security-policy fields in a
 * grid, fills them from the network, and puts a WPA-PSK settings editor inside a bordered security
 * pane. Field edits are linked to setModified, and a change of security policy drives
 * setEnabledStates, which picks what the security pane shows. doSaveValue writes the fields back
 * onto the same network object and turns the chosen policy into a protocols string. It uses the
 * widget fields without null checks, so it needs a prior load.
 */
package com.tridium.platwifi.ui;

import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BLimitedFrozenEnumFE;
import com.tridium.platwifi.BWifiNetwork;
import com.tridium.platwifi.security.BWifiSecurityPolicy;
import com.tridium.platwifi.security.BWifiWPAPSKSettings;
import com.tridium.platwifi.ui.security.BWifiWPAPSKEditor;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BIntegerFE;

import java.util.Vector;

import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;

/**
 * This class implements a widget for viewing and editing a BWifiNetwork
 */
public class BWifiNetworkEditor extends BWbView
{
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public static final Action setEnabledStates = newAction(0, null);

  /**
   * Invokes the setEnabledStates action, which the framework dispatches to doSetEnabledStates; the
   * security selector is linked to this action in doLoadValue.
   */
  public void setEnabledStates()
  {
    invoke(setEnabledStates, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiNetworkEditor.class);

  ////////////////////////////////////////////////////////////////
  // Load/Save Value
  ////////////////////////////////////////////////////////////////

  public final void doLoadValue(BObject value,Context cx)
  {
    // check if cx is set, if not create a basic context with configureMode set to EDIT_NETWORK
    if (cx == null)
    {
      // With no context, one is built whose only facet is configureMode = EDIT_NETWORK, so the
      // lookup below always has facets to read.
      cx = new BasicContext(
        BFacets.make("configureMode", EDIT_NETWORK));
    }

    // check to see if configuration mode is set via context; default is EDIT_NETWORK
    int configurationMode = cx.getFacets().getFacet("configureMode") == null
      ? EDIT_NETWORK
      : ((BInteger) cx.getFacet("configureMode")).getInt();

    // Only modes 0 to 2 are accepted; for example a configureMode of 5 is treated as EDIT_NETWORK.
    if ((configurationMode > 2) || (configurationMode < 0))
    {
      configurationMode = EDIT_NETWORK;
    }

    BGridPane editorPane = new BGridPane();
    editorPane.setColumnAlign(BHalign.fill);
    editorPane.setValign(BValign.top);
    editorPane.setHalign(BHalign.left);
    editorPane.setColumnGap(10);
    editorPane.setRowGap(6);

    /*
     * SSID
     */
    LabelUtil.addLabelWidgetPair(editorPane,
      LexiconText.make(TYPE,"WifiNetworkManager.column.SSID.label"),
      left(SSIDTextFE=new BTextField("",24)));

    // SSID Hidden only on NEW NETWORK and EDIT_NETWORK
    SSIDHiddenFE=new BCheckBox();
    // The checkbox is always created, but it is placed in the grid only outside ADD_NETWORK mode;
    // load and save still read it in that mode.
    if (configurationMode != ADD_NETWORK)
    {
      LabelUtil.addLabelWidgetPair(editorPane,
        LexiconText.make(TYPE,"WifiNetworkManager.column.ssidHidden.label"),
        left(SSIDHiddenFE)); 
    }

    /*
     * Priority
     */
    LabelUtil.addLabelWidgetPair(editorPane,
      LexiconText.make(TYPE,"WifiNetworkManager.column.priority.label"),
      left(priorityFE=new BIntegerFE()));

    // Priority edits mark the view modified so Workbench knows there are unsaved changes.
    linkTo(null,priorityFE,BIntegerFE.pluginModified,setModified);

    /*
     * Security Policy
     */
    LabelUtil.addLabelWidgetPair(editorPane,
      LexiconText.make(TYPE,"WifiNetworkManager.column.security.label"),
      left(securityFE=new BLimitedFrozenEnumFE()));

    /*
     *  set Contents
     */
    BWifiNetwork network=(BWifiNetwork) value;

    // SSID
    SSIDTextFE.setText(network.getSsid());
    // SSID edits mark the view modified in the same way as priority edits.
    linkTo(null,SSIDTextFE,BTextField.textModified,setModified);

    // SSID hidden
    if (SSIDHiddenFE!=null)
    {
      // The checkbox shows the inverse of the broadcast flag: a network with ssidBroadcasted false
      // loads checked.
      SSIDHiddenFE.setSelected(!network.getSsidBroadcasted());
      linkTo(null,SSIDHiddenFE,BCheckBox.selected,setModified);
    }

    // Security Policy

    BWifiSecurityPolicy policySeed= BWifiSecurityPolicy.wpapsk_wpa2psk;
    // The starting policy comes from an exact, case-sensitive match on the protocols string: "WPA"
    // gives wpa_psk, "RSN" or "WPA2" gives wpa_2_psk, and anything else, including "WPA RSN",
    // keeps the combined wpapsk_wpa2psk.
    if (network.getProtocols().equals("WPA"))
    {
      policySeed=BWifiSecurityPolicy.wpa_psk;
    }
    if (network.getProtocols().equals("RSN"))
    {
      policySeed=BWifiSecurityPolicy.wpa_2_psk;
    }
    if (network.getProtocols().equals("WPA2"))
    {
      policySeed=BWifiSecurityPolicy.wpa_2_psk;
    }

    // Supported security policies
    Vector<BWifiSecurityPolicy> mypolicies= new Vector<BWifiSecurityPolicy>();
    // The selector offers only these three policies, in this order.
    mypolicies.add( BWifiSecurityPolicy.wpa_psk);
    mypolicies.add( BWifiSecurityPolicy.wpa_2_psk);
    mypolicies.add( BWifiSecurityPolicy.wpapsk_wpa2psk);

    int policiesCount= mypolicies.size();
    Object[] policies=mypolicies.toArray();
    int[] ordinals;
    String[] tags;
    // Setup the Security Policies Range

    ordinals= new int[policiesCount];
    tags= new String[policiesCount];

    // ordinals[i] and tags[i] describe policies[i]; each display tag is escaped with
    // SlotPath.escape so it can serve as an enum tag. With three policies, both arrays have length
    // 3.
    for (int i=0; i<policiesCount; ++i)
    {
      ordinals[i]=((BWifiSecurityPolicy) policies[i]).getOrdinal();
      tags[i]=SlotPath.escape(((BWifiSecurityPolicy) policies[i]).getDisplayTag(null));
    }
    
    // The range built from these arrays limits the selector to the three policies above.
    BEnumRange range=BEnumRange.make(ordinals,tags);

    BFacets securityFacets=BFacets.make("range",range);
        
      // Setup Priority Facets

    priorityFE.loadValue(BInteger.make(network.getPriority()),priorityFacets);
    // The priority editor was loaded with priorityFacets, which allow 0 to 9. The seed policy must
    // be one of the range ordinals for the selector to show it.
    securityFE.loadValue(policySeed,securityFacets);
    
    // A policy change first updates the security pane, then is relayed as this view's own
    // pluginModified topic, which BWifiNetworkEditorDialog links to its enableOkCommand.
    linkTo(null,securityFE,BLimitedFrozenEnumFE.pluginModified,setEnabledStates);
    linkTo(null,securityFE,BLimitedFrozenEnumFE.pluginModified,pluginModified);
   
    // Security Options
    securityPane=new BEdgePane();
    wpapskEditor=new BWifiWPAPSKEditor();
    BFacets securityEditorFacets = BFacets.NULL;

    // The WPA-PSK editor gets the network's current security settings, in a context that wraps cx
    // with an empty facet set.
    wpapskEditor.loadValue(network.getSecuritySettings(),new BasicContext(cx,securityEditorFacets));
    // Edits inside the WPA-PSK editor mark this view modified.
    linkTo(null,wpapskEditor,BWifiWPAPSKEditor.pluginModified,setModified);

    // Find maximum height and width for security pane
    double maxWidth=0;
    double maxHeight=0;
    
    // The security pane is sized from the WPA-PSK editor's preferred size. Boxes of that height on
    // the left edge and that width on the bottom edge keep the pane at least that large, whichever
    // widget is in its center.
    wpapskEditor.computePreferredSize();
    if (wpapskEditor.getPreferredWidth() > maxWidth)
    {
      maxWidth=wpapskEditor.getPreferredWidth();
    }
    if (wpapskEditor.getPreferredHeight() > maxHeight)
    {
      maxHeight=wpapskEditor.getPreferredHeight();
    }
    securityPane.setLeft(new BBox(0,maxHeight));
    securityPane.setBottom(new BBox(maxWidth,0));
    
    BBorderPane securityBorderPane=new BBorderPane(securityPane,BBorder.inset);

    securityBorderPane.setLabel(
      LabelUtil.makeLabel(LexiconText.make("platWifi","WifiNetworkManager.securityOptions.label"),
      true));

    // Main pane that houses all network related parameters
    BBorderPane mainPane=new BBorderPane(
      new BEdgePane(
        editorPane,
        null,
        null,
        null,
        new BBorderPane(
          securityBorderPane,
          10,0,0,0
        )
      )
    );

    // mainPane stacks the field grid and the security border pane, which has a 10 pixel inset on
    // one side.
    mainPane.setBorder(BBorder.solid);

    // Results by mode: EDIT_NETWORK disables the SSID text and enables the checkbox; NEW_NETWORK
    // enables both; ADD_NETWORK disables both.
    boolean readonly=configurationMode==ADD_NETWORK;

    SSIDTextFE.setEnabled(!readonly && configurationMode != EDIT_NETWORK);
    SSIDHiddenFE.setEnabled(!readonly);
    // The content is set before doSetEnabledStates runs, so the selector already holds the seed
    // policy when the security pane's center is chosen.
    setContent(mainPane);
    doSetEnabledStates();
  }

  /**
   * Save the value of the edit field back to the object.
   */
  public final BObject doSaveValue(BObject value,Context cx)
    throws Exception
  {
    // The network passed in is changed in place and returned; no copy is made.
    BWifiNetwork network=(BWifiNetwork) value;

    // Save the data

    // SSID
    if (SSIDTextFE.getText().trim().length()==0)
    {
      // saveError always throws. Because nothing has been written yet, a blank or whitespace-only
      // SSID leaves the network untouched.
      saveError("WifiNetworkEditor.cannotSave.nullSSID");
    }
    else
    {
      // The SSID is stored trimmed: "  home " is saved as "home".
      network.setSsid(SSIDTextFE.getText().trim());
    }

    // Save SSID Hidden
    if (SSIDHiddenFE!=null)
    {
      // A checked box saves ssidBroadcasted false.
      network.setSsidBroadcasted(!SSIDHiddenFE.isSelected());
    }
    else
    {
      // Without a checkbox the network is saved as broadcasting its SSID.
      network.setSsidBroadcasted(true);
    }

    // Priority

    BInteger bpriority= (BInteger) priorityFE.saveValue();

    network.setPriority(bpriority.getInt());

    // Security Policies

    BWifiSecurityPolicy policy= (BWifiSecurityPolicy) securityFE.saveValue();

    // After the policy is stored, the checks below set the protocols string from its ordinal; an
    // ordinal that matches none of them leaves the protocols as they were.
    network.setSecurityPolicies(policy);

    // map the selected policy ordinal to the protocols string
    if (policy.getOrdinal() == 5)
    {
      network.setProtocols("RSN");
    }
 
    if (policy.getOrdinal() == 3)
    {
      network.setProtocols("WPA");
    }

    if (policy.getOrdinal() == 6)
    {
      network.setProtocols("WPA RSN");
    }


    // The WPA-PSK settings are saved with the same cx and written back whatever policy was chosen.
    BWifiWPAPSKSettings securitySettings=(BWifiWPAPSKSettings) wpapskEditor.saveValue(cx);

    // Security Options
    network.setSecuritySettings(securitySettings);

    return network;
  }
    
  ////////////////////////////////////////////////////////////////
  // Save Error
  ////////////////////////////////////////////////////////////////

  /**
   * Call when there is a save error.   Show a dialog with the
   * specified error if a view is bound to ourself.   Otherwise
   * throw a CannotSaveException with the specified lexicon key.
   */
  protected void saveError(String messageTag)
    throws CannotSaveException
  {
    // When a dialog can be shown, the exception is marked silent so callers such as the Ok command
    // in BWifiNetworkEditorDialog skip their own error dialog. Otherwise the looked-up message
    // travels in the exception.
    if (widgetSupport(null)!=null)
    {
      BDialog.error(this,
        getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.title"),
        getLexicon().getText(getLexicon().getText(messageTag)));

      CannotSaveException cse=new CannotSaveException();

      cse.setSilent(true);

      throw cse;
    }
    else
    {
      throw new CannotSaveException(getLexicon().getText(messageTag));
    }
  }
    
  /**
   * Call when one of the editors changes
   */
  public final void doSetEnabledStates()
  {
    // Before doLoadValue builds the selector, this does nothing.
    if (securityFE!=null)
    {
      try
      {
        // The selection is read with saveValue; any exception is swallowed and the security pane
        // keeps its current center.
        BWifiSecurityPolicy policy=(BWifiSecurityPolicy) securityFE.saveValue();

        if (policy.equals(BWifiSecurityPolicy.none))
        {
          securityPane.setCenter(nonePane);
        }
        else if (policy.equals(BWifiSecurityPolicy.wpa_psk))
        {
          // All three WPA policies show the same wpapskEditor, so switching among them keeps the
          // entered settings.
          securityPane.setCenter(wpapskEditor); 
        }
        else if (policy.equals(BWifiSecurityPolicy.wpa_2_psk))
        {
          securityPane.setCenter(wpapskEditor); 
        }
        else if (policy.equals(BWifiSecurityPolicy.wpapsk_wpa2psk))
        {
          securityPane.setCenter(wpapskEditor); 
        }
      }
      catch (Exception e)
      {
        // Ignore the error here
      }
    }
  }  

  /////////////////////////////////////////////////////////////////
  //// Misc Helpers
  /////////////////////////////////////////////////////////////////

  /**
   * Wrap content in a single column grid pane so that it is left
   * aligned next to its label.
   */
  private BWidget left(BWidget content)
  {
    // editorPane stretches its columns with BHalign.fill, so wrapping a field here keeps it at its
    // preferred width instead of stretching.
    BGridPane result=new BGridPane(1);

    result.setHalign(BHalign.left); 
    result.setColumnAlign(BHalign.left);
    result.add(null,content);

    return result;
  }

  public void doSetReadonly(boolean readonly)
  {
    // The null checks let this run before doLoadValue creates the widgets. setReadonly(false)
    // enables the SSID text field whatever mode doLoadValue used.
    if (wpapskEditor!=null) wpapskEditor.setReadonly(readonly);
    if (SSIDTextFE!=null) SSIDTextFE.setEnabled(!readonly);
    if (SSIDHiddenFE!=null) SSIDHiddenFE.setEnabled(!readonly);
    if (securityFE!=null) securityFE.setEnabled(!readonly);
  }

  //////////////////////////////////////////////////////////////////////////
  // Private Fields
  //////////////////////////////////////////////////////////////////////////

  private BEdgePane        securityPane     =null;
  /**
   * This editor is the center of securityPane for every WPA policy.
   */
  private BWifiWPAPSKEditor     wpapskEditor     =null;
  /**
   * This is the center of securityPane when the policy is none.
   */
  private BGridPane        nonePane         =null;

  /**
   * These widgets are created in doLoadValue and stay null until then.
   */
  private BTextField       SSIDTextFE       =null;
  private BCheckBox        SSIDHiddenFE     =null;
  private BIntegerFE       priorityFE      =null;
  private BLimitedFrozenEnumFE     securityFE      =null;   

  /**
   * Priority is limited to 0 through 9 in a two-character field; these facets are applied when
   * doLoadValue loads the priority editor.
   */
  private BFacets priorityFacets= 
    BFacets.make("min",BInteger.make(0),
    "max",BInteger.make(9),
    "fieldWidth",BInteger.make(2));

  /**
   *  mode setting to edit an existing network
   */ 
  public static final int EDIT_NETWORK = 0;
  /**
   *  mode setting to create a new network
   */ 
  public static final int NEW_NETWORK  = 1;
  /**
   *  mode setting to add a network; SSID fields are shown read only
   */ 
  public static final int ADD_NETWORK  = 2;  

}
