/*
 * Edits a video alarm extension's parameters in Workbench as a two-column grid of child editors: a
 * camera or recorder ord, start-recording, go-to-preset, send-alarm-to-display and a preset value.
 * Each child's setModified topic is linked so that the whole editor is marked modified, and most
 * of them also fire an action. Those action handlers read every child value back and pass it to
 * updateUi. updateUi resolves the ord against the shell's active target and shows or hides rows
 * according to which interfaces that target implements. A subscriber on the edited parameters and
 * their parent re-runs updateUi or the readonly check when they change. doSaveValue writes the
 * child values back into the parameters.
 */
package com.tridium.videoDriver.ui.alarm;

import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.alarm.BVideoAlarmExtParameters;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoMoveToPresetControl;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BVideoAlarmExtParametersFE extends BWbFieldEditor
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  /*+ Generate an action that is fired when the alarm recorder
      camera is chosen. +*/
  public static final Action cameraChosen = newAction(0, null);
  /**
   * Linked in the constructor to the camera chooser's setModified topic, so it runs each time the
   * chosen ord is edited and is handled by doCameraChosen.
   */
  public void cameraChosen() { invoke(cameraChosen, null, null); }

  /*+ Generate an action that is fired when the state of
      the gotoPreset boolean value has changed. +*/
  public static final Action gotoPresetBooleanChanged = newAction(0, null);
  /**
   * Linked to gotoPresetFE's setModified topic, so toggling the checkbox reaches
   * doGotoPresetBooleanChanged.
   */
  public void gotoPresetBooleanChanged() { invoke(gotoPresetBooleanChanged, null, null); }

  /*+ Generate an action that is fired when the state of
      the startRecording boolean value has changed. +*/
  public static final Action startRecordingChanged = newAction(0, null);
  /**
   * Linked to startRecordingFE's setModified topic and handled by doStartRecordingChanged.
   */
  public void startRecordingChanged() { invoke(startRecordingChanged, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action Handlers
  ////////////////////////////////////////////////////////////////

  /*+ Perform the action when the alarm recorder camera is chosen. +*/
  public void doCameraChosen()
  {
    // Both flags default to FALSE so the getBoolean calls below still have a value when a child
    // editor fails to save.
    BBoolean start = BBoolean.FALSE;
    BBoolean preset = BBoolean.FALSE;

    BOrd videoAlarmRecorderOrd = null;
    // A chooser that cannot save yields a null ord, and updateUi then hides the preset and display
    // rows.
    try { videoAlarmRecorderOrd = (BOrd)alarmRecorderChooser.saveValue(getCurrentContext()); } catch (Exception e) { videoAlarmRecorderOrd = null; }
    try { start = (BBoolean)startRecordingFE.saveValue(); } catch (Exception e) { start = BBoolean.FALSE; }
    try { preset = (BBoolean)gotoPresetFE.saveValue(); } catch (Exception e) { preset = BBoolean.FALSE; }
    // A null result is mapped to FALSE so that preset.getBoolean() below has an object to call.
    if (preset == null) { preset = BBoolean.FALSE; }
    BValue cameraPreset;
    // The preset currently being edited is passed on so updateUi can keep it when the target's
    // preset type still matches.
    try { cameraPreset = (BValue)choosePresetFE.saveValue(); } catch (Exception e) { cameraPreset = null; }

    updateUi(videoAlarmRecorderOrd, start.getBoolean(), preset.getBoolean(), cameraPreset);
  }

  public void doStartRecordingChanged()
  {
    // Both checkbox handlers need the same re-read of all four child values, so this one
    // delegates.
    doGotoPresetBooleanChanged();
  }

  /*+ Perform the action when the startRecording boolean or gotoPreset boolean have changed. +*/
  public void doGotoPresetBooleanChanged()
  {
    BOrd videoAlarmRecorderOrd = null;
    try { videoAlarmRecorderOrd = (BOrd)alarmRecorderChooser.saveValue(getCurrentContext()); } catch (Exception e) { videoAlarmRecorderOrd = null; }
    BBoolean start;
    try { start = (BBoolean)startRecordingFE.saveValue(); } catch (Exception e) { start = BBoolean.FALSE; }
    BBoolean preset;
    try { preset = (BBoolean)gotoPresetFE.saveValue(); } catch (Exception e) { preset = BBoolean.FALSE; }
    BValue cameraPreset;
    try { cameraPreset = (BValue)choosePresetFE.saveValue(); } catch (Exception e) { cameraPreset = null; }
    
    updateUi(videoAlarmRecorderOrd, start.getBoolean(), preset.getBoolean(), cameraPreset);
  }

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BVideoAlarmExtParametersFE()
  {
    // Two columns, so every add pairs a label with its editor on one row.
    BGridPane contentGrid = new BGridPane(2);

    contentGrid.add("cameraOrdLbl",new BLabel(LEX.getText("CameraOrd")));
    contentGrid.add("cameraOrd",alarmRecorderChooser = new BVideoCameraChooserFE());
    // The chooser's setModified both marks this editor modified and fires cameraChosen, and its
    // actionPerformed is forwarded as this editor's own.
    linkTo(alarmRecorderChooser,BVideoCameraChooserFE.setModified, setModified);
    linkTo(alarmRecorderChooser,BVideoCameraChooserFE.setModified, cameraChosen);
    linkTo(alarmRecorderChooser,BVideoCameraChooserFE.actionPerformed, actionPerformed);

    contentGrid.add("startRecordingLbl",startRecordingLbl = new BLabel(LEX.getText("StartRecording")));
    contentGrid.add("startRecording",startRecordingFE = new BBooleanFE());
    // Loaded with FALSE so that saveValue returns a BBoolean even before doLoadValue runs.
    startRecordingFE.loadValue(BBoolean.FALSE);
    linkTo(startRecordingFE,BBooleanFE.setModified, setModified);
    linkTo(startRecordingFE,BBooleanFE.setModified, startRecordingChanged);

    contentGrid.add("gotoPresetLbl",gotoPresetLbl = new BLabel(LEX.getText("GoToPreset")));
    contentGrid.add("gotoPreset",gotoPresetFE = new BBooleanFE());
    gotoPresetFE.loadValue(BBoolean.FALSE);
    // The go-to-preset row stays hidden until updateUi finds a target implementing
    // BIVideoMoveToPresetControl.
    gotoPresetFE.setVisible(false);
    gotoPresetLbl.setVisible(false);
    linkTo(gotoPresetFE,BBooleanFE.setModified, setModified);
    linkTo(gotoPresetFE,BBooleanFE.setModified, gotoPresetBooleanChanged);

    contentGrid.add("sendAlarmToDisplayLbl",sendAlarmToDisplayLbl = new BLabel(LEX.getText("SendAlarmToDisplay")));
    contentGrid.add("sendAlarmToDisplay",sendAlarmToDisplayFE = new BBooleanFE());
    linkTo(sendAlarmToDisplayFE,BBooleanFE.setModified, setModified);
    
    contentGrid.add("presetLbl",choosePresetLbl = new BLabel(LEX.getText("CameraPreset")));
    // The Property returned by add is kept so updateUi can remove this row when it swaps in an
    // editor made for the preset action's parameter type.
    choosePresetProp = contentGrid.add("preset",choosePresetFE = new BStringFE());
    choosePresetFE.setVisible(false);
    choosePresetLbl.setVisible(false);

    // Two blank labels fill the final grid row; updateUi removes and re-adds them so they stay
    // after the preset row.
    contentGrid.add("fluff1",new BLabel(""));
    contentGrid.add("fluff2",new BLabel(""));

    setContent(contentGrid);
  }

  public void started()
  {
    // The shell must be set before loading, because updateUi dereferences it and doLoadValue skips
    // updateUi while it is null.
    shell = getWbShell();
    BObject val = getCurrentValue();
    if(val != null)
    {
       // A value loaded before start skipped updateUi, so it is loaded again now that the shell is
       // known.
       doLoadValue(val, getCurrentContext());
    }
  }

  /**
   * Resolves the ord against the shell's active target and sets row visibility. Example: a target
   * that is both a BIVideoAlarmRecorder and a BIVideoMoveToPresetControl, with start and preset
   * true, shows the start row and the go-to-preset row checked, and rebuilds the preset editor
   * from the action default. A null ord or an unresolved target hides the preset and display rows
   * but leaves the start row as it was.
   */
  protected void updateUi(BOrd videoAlarmRecorderOrd, boolean start, boolean preset, BValue cameraPreset)
  {
    // Readonly is re-evaluated on every refresh because the parent slot's flags may have changed
    // since the last load.
    checkReadOnly();
    
    if(videoAlarmRecorderOrd != null)
    {
       BComponent cpt = null;
       try
       {
          // The active target is the base for resolving the ord below, so a relative ord resolves
          // from the component the shell is showing.
          cpt = (BComponent)shell.getActiveOrdTarget().get();
       }
       catch(Exception e)
       {
          cpt = null;
       }
       if(cpt != null)
       {
          BObject cameraOrCamAlarmRecorder = null;
          try
          {
             cameraOrCamAlarmRecorder = videoAlarmRecorderOrd.get(cpt);
          }
          catch(Exception e)
          {
             cameraOrCamAlarmRecorder = null;
          }
          if(cameraOrCamAlarmRecorder != null)
          {
             ((BComponent)cameraOrCamAlarmRecorder).lease();
          }
    
          if(cameraOrCamAlarmRecorder != null)
          {
             // The start-recording row is shown only when the resolved target implements
             // BIVideoAlarmRecorder.
             boolean startVisable = (cameraOrCamAlarmRecorder instanceof BIVideoAlarmRecorder);
             startRecordingFE.setVisible(startVisable);
             startRecordingLbl.setVisible(startVisable);
    
             // The recording value and the preset fields are refreshed only when recording is on or
             // the target cannot record; for a recorder with recording off, the preset fields are
             // left as they were.
             if((start == true) || (startVisable == false))
             {
                startRecordingFE.loadValue(BBoolean.make(start));
    
                // start recording is visable so see if we can go to a preset
                if(cameraOrCamAlarmRecorder instanceof BIVideoMoveToPresetControl)
                {
                   gotoPresetFE.loadValue(BBoolean.make(preset));
                   gotoPresetFE.setVisible(true);
                   gotoPresetLbl.setVisible(true);
    
                   if(preset)
                   {
                      BIVideoMoveToPresetControl presetControl = (BIVideoMoveToPresetControl)cameraOrCamAlarmRecorder;
                      Action moveToPresetAction = presetControl.getMoveToPresetAction();
    
                      // The default parameter of the move-to-preset action determines the preset's
                      // type, and makeFor builds an editor suited to that type.
                      BValue defaultAction = ((BComponent)cameraOrCamAlarmRecorder).getActionParameterDefault(moveToPresetAction);
                      choosePresetFE = BWbFieldEditor.makeFor(defaultAction);
                      // A saved preset is reused only if its Type equals the default's. Switching
                      // to a camera whose preset action takes another type therefore loads that
                      // camera's default instead.
                      if((cameraPreset == null) || (defaultAction.getType() != cameraPreset.getType()))
                      {
                         choosePresetFE.loadValue(defaultAction,getCurrentContext());
                      }
                      else
                      { 
                         choosePresetFE.loadValue(cameraPreset,getCurrentContext());
                      }
                      choosePresetFE.setVisible(true);
                      choosePresetLbl.setVisible(true);
                      
                      // Replace the preset editor, keeping the filler labels last
                      BGridPane contentGrid = ((BGridPane) (getContent()));
                      // The old preset row and the fillers are removed before re-adding, so the
                      // new editor takes the "preset" slot and the blank labels stay last.
                      contentGrid.remove(choosePresetProp);
                      contentGrid.remove("fluff1");
                      contentGrid.remove("fluff2");
                            
                      choosePresetProp = contentGrid.add("preset",choosePresetFE);
                      // The replaced editor took its link with it, so the new editor needs its own
                      // setModified link.
                      linkTo(choosePresetFE,BWbFieldEditor.setModified, setModified);
                      
                      contentGrid.add("fluff1",new BLabel(""));
                      contentGrid.add("fluff2",new BLabel(""));
                      
                   }
                   else
                   {
                      choosePresetFE.setVisible(false);
                      choosePresetLbl.setVisible(false);
                   }
                }
                else
                {
                   hidePresetFields();
                }
             }
             
             // For a target that is not a camera, the display row keeps its previous visibility.
             if((cameraOrCamAlarmRecorder instanceof BIVideoCamera))
             {
                BIVideoCamera cam = (BIVideoCamera)cameraOrCamAlarmRecorder;
                BIVideoDvr dvr = cam.getDvr();
                if(dvr == null)
                {
                   hideSendAlarmToDisplayField();                   
                }
                else
                {
                   BIVideoDisplayDeviceExt videoDisplayDevice = dvr.getDisplayExt();
                   // The row is shown only when the DVR's display extension lists at least one
                   // display; zero displays hide it.
                   boolean enabled = !(videoDisplayDevice.getAllDisplays().length == 0);
                   this.sendAlarmToDisplayLbl.setVisible(enabled);
                   this.sendAlarmToDisplayFE.setVisible(enabled);
                }
             }
          }
          else
          {
             hidePresetFields();
             hideSendAlarmToDisplayField();
          }
       }
       else
       {
          // Reached when the shell has no active target component; the current stack is printed to
          // standard error and the dependent rows are hidden.
          Thread.dumpStack();
          hidePresetFields();
          hideSendAlarmToDisplayField();
       }
    }
    else
    {
       hidePresetFields();
       hideSendAlarmToDisplayField();
    }
  }

  /**
   * Hides only the go-to-preset and preset rows; the start-recording row is handled separately in
   * updateUi.
   */
  protected void hidePresetFields()
  {
    gotoPresetFE.setVisible(false);
    gotoPresetLbl.setVisible(false);
    choosePresetFE.setVisible(false);
    choosePresetLbl.setVisible(false);
  }

  protected void hideSendAlarmToDisplayField()
  {
    sendAlarmToDisplayFE.setVisible(false);
    sendAlarmToDisplayLbl.setVisible(false);
  }

  /**
   * Set in started() and null before that, which is how doLoadValue and the subscriber know
   * whether updateUi may run.
   */
  protected BWbShell shell = null;

  /**
   * Events from the parameters rebuild the UI from their stored values. Events from the parent
   * whose id is 6 only re-run the readonly check.
   */
  public class AlarmExtParamsSubscriber extends Subscriber
  {
    public void event(BComponentEvent e)
    {
       if(e.getSourceComponent() instanceof BVideoAlarmExtParameters)
       {
          BVideoAlarmExtParameters videoAlarmParameters = (BVideoAlarmExtParameters)e.getSourceComponent();
          if(shell != null)
          {
             updateUi(videoAlarmParameters.getVideoCamera(),videoAlarmParameters.getStartRecording().getValue(),videoAlarmParameters.getGotoPreset(), videoAlarmParameters.getCameraPreset());
          }
       }
       else
       if((e.getSourceComponent() == alarmExtParams.getParent()) && (e.getId() == 6))
       {
          checkReadOnly();
       }
    }
  }

  /**
   * Readonly follows the flags of the parameters' slot in its parent; with nothing loaded yet, the
   * editor is editable.
   */
  public void checkReadOnly()
  {
    if((alarmExtParams != null) && (Flags.isReadonly(alarmExtParams.getParent(), alarmExtParams.getPropertyInParent())))
    {
       setReadonly(true);
    }
    else
    {
       setReadonly(false);
    }
  }

  /**
   * Resubscribes only for a different instance, so reloading the same parameters keeps the
   * existing subscription.
   */
  protected void subscribeToComponent(BVideoAlarmExtParameters newVideoAlarmParameters)
  {
     if((alarmExtParams == null) || (alarmExtParams != newVideoAlarmParameters))
     {
        // Unsubscribe from the previous parameters
        if(alarmExtParamsSubscriber != null)
        {
           // Dropping the old subscriptions stops a previously edited parameters object from
           // refreshing this editor.
           alarmExtParamsSubscriber.unsubscribeAll();
        }
    
        alarmExtParamsSubscriber = new AlarmExtParamsSubscriber();
        // The parent is subscribed too, so its events can reach the readonly branch of the
        // subscriber.
        alarmExtParamsSubscriber.subscribe(new BComponent[] {(BComponent)newVideoAlarmParameters,(BComponent)newVideoAlarmParameters.getParent()},0,null);
    
        alarmExtParams = newVideoAlarmParameters;
     }
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // The value must be a BVideoAlarmExtParameters; any other type fails with a ClassCastException
    // here.
    BVideoAlarmExtParameters videoAlarmParameters = (BVideoAlarmExtParameters)value;
    subscribeToComponent(videoAlarmParameters);

    // Go-to-preset and the preset are not loaded here; updateUi loads them only when the target
    // supports presets.
    alarmRecorderChooser.loadValue((BObject)videoAlarmParameters.getVideoCamera(),getCurrentContext());
    startRecordingFE.loadValue((BObject)BBoolean.make(videoAlarmParameters.getStartRecording().getValue()),getCurrentContext());
    sendAlarmToDisplayFE.loadValue((BObject)BBoolean.make(videoAlarmParameters.getSendAlarmToDisplay()),getCurrentContext());

    if(shell != null)
    {
       updateUi(videoAlarmParameters.getVideoCamera(),videoAlarmParameters.getStartRecording().getValue(), videoAlarmParameters.getGotoPreset(),videoAlarmParameters.getCameraPreset());
    }
  }

  /*+ Store the values of this field editor into the given parameters and return them. +*/
  protected BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException, Exception
  {
    // Subscriptions are dropped before the setters below change the parameters, so those changes
    // do not come back through the subscriber.
    if(alarmExtParamsSubscriber != null)
    {
       alarmExtParamsSubscriber.unsubscribeAll();
    }
    BVideoAlarmExtParameters saveVideoAlarmExtParams = (BVideoAlarmExtParameters)value;
    BBoolean b = (BBoolean)startRecordingFE.saveValue(cx);
    saveVideoAlarmExtParams.getStartRecording().setValue(b.getBoolean());
    BOrd videoCameraOrd = (BOrd)alarmRecorderChooser.saveValue(cx);
    saveVideoAlarmExtParams.setVideoCamera(videoCameraOrd);

    saveVideoAlarmExtParams.setGotoPreset(((BBoolean)gotoPresetFE.saveValue(cx)).getBoolean());
    // The preset is stored only when go-to-preset is on. If the preset editor cannot save,
    // go-to-preset is turned off rather than the whole save failing.
    if(saveVideoAlarmExtParams.getGotoPreset())
    {
       try
       {
          saveVideoAlarmExtParams.setCameraPreset((BValue)choosePresetFE.saveValue(cx));
       }
       catch(Exception e)
       {
          saveVideoAlarmExtParams.setGotoPreset(false);
       }
    }
    // When the display row is hidden, false is saved whatever the checkbox holds.
    if(sendAlarmToDisplayFE.isVisible())
    {
       saveVideoAlarmExtParams.setSendAlarmToDisplay(((BBoolean)sendAlarmToDisplayFE.saveValue(cx)).getBoolean());
    }
    else
    {
       saveVideoAlarmExtParams.setSendAlarmToDisplay(false);
    }

    return saveVideoAlarmExtParams;
  }

  /*+ Propagate the readonly state to the child editors of this field editor. +*/
  protected void doSetReadonly(boolean readonly) {
    // The constructor creates every child editor, so the chooser is used without a null check.
    alarmRecorderChooser.setReadonly(readonly);
    if (startRecordingFE != null) startRecordingFE.setReadonly(readonly);
    if (gotoPresetFE != null) gotoPresetFE.setReadonly(readonly);
    if (choosePresetFE != null) choosePresetFE.setReadonly(readonly);
    if (sendAlarmToDisplayFE != null) sendAlarmToDisplayFE.setReadonly(readonly);
  }

  /**
   * The parameters currently being edited and subscribed to; null until the first load.
   */
  protected BVideoAlarmExtParameters alarmExtParams;
  protected BVideoCameraChooserFE alarmRecorderChooser;
  protected AlarmExtParamsSubscriber alarmExtParamsSubscriber;
  protected BBooleanFE startRecordingFE;
  protected BBooleanFE sendAlarmToDisplayFE;
  protected BLabel startRecordingLbl;
  protected BBooleanFE gotoPresetFE;
  protected BLabel gotoPresetLbl;
  protected BLabel sendAlarmToDisplayLbl;
  /**
   * Typed as the base editor because updateUi replaces the initial BStringFE with whatever makeFor
   * returns.
   */
  protected BWbFieldEditor choosePresetFE;
  protected BLabel choosePresetLbl;
  /**
   * Points at the current preset row in the grid and is updated each time the editor is replaced.
   */
  protected Property choosePresetProp;

  public static final String PRESET_PROP_NAME = "preset";
  public static final String PRESET_LBL_PROP_NAME = "presetLbl";

  /**
   * Supplies the label texts looked up by key in the constructor.
   */
  public static final Lexicon LEX = UiLexicon.make(BVideoAlarmExtParametersFE.class);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAlarmExtParametersFE.class);


}
