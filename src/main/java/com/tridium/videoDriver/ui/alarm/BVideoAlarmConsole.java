package com.tridium.videoDriver.ui.alarm;

import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.alarm.ui.ConsoleTableModel;
import com.tridium.alarm.ui.SourceTableModel;
import com.tridium.videoDriver.alarm.BVideoAlarmActionEnum;
import com.tridium.videoDriver.alarm.BVideoAlarmConsoleOptions;
import com.tridium.workbench.propsheet.BPropertySheet;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableSelection;

/**
 * This is a video specific AlarmConsole.
 * It allows the user to configure automatic popping of video of offnormal alarms.
 * 
 * @see AlarmConsoleController
 */
public class BVideoAlarmConsole extends BAlarmConsole
{
  // Type //  
  @Override
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BVideoAlarmConsole.class);

    /**
     * This command opens the video popup settings.
     */
    private Command popupSettingsCommand;
    
    /**
     * This controls the behavior of the alarm console.
     */
    private AlarmConsoleController alarmConsoleController;
    

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

    @Override 
    public void deactivated( )
    { 
    	super.deactivated( );
    	if (this.alarmConsoleController != null)
    	{
    		alarmConsoleController.deactivate( );
    	}
    }

    /**
     * Override to add a video popup settings button to the toolbar.
     */
    @Override 
    public BGridPane makeToolBar() 
    {
        // this is the tool bar that exists at super
        final BGridPane currentToolbar = super.makeToolBar();
        // The widgets are captured before removal so they can be moved into a new pane with one
        // extra column for the settings button.
        final BWidget[] currentToolbarWidgets = currentToolbar.getChildWidgets();

        // empty the toolbar in preparation for a rebuild.
        for (int i = 0; i < currentToolbarWidgets.length; i++)
        {
            currentToolbar.remove(currentToolbarWidgets[i]);
        }
        
        // create a new toolbar where the layout management is acceptable for adding a button
        final BGridPane newToolbar = new BGridPane(currentToolbarWidgets.length+1, currentToolbarWidgets);
        
        this.popupSettingsCommand = new PopupSettingsCommand( this , "Popup Settings" );
        newToolbar.add("settings",new BButton(this.popupSettingsCommand , true , true ) );
        return newToolbar;
    }

    /**
     * Override to layout the screen after everything is loaded.
     */
    @Override 
    protected void loadComplete()
    {
        super.loadComplete();
        performLayout();
    }

    protected void performLayout()
    {
        // The controller is made lazily on the first completed load and reused on later loads.
        if (this.alarmConsoleController == null)
        {
        	this.alarmConsoleController = new AlarmConsoleController(this);
        }
        if ( this.alarmConsoleController != null)
        {
        	alarmConsoleController.layout();
        }
    }

    /**
     * Override to react to the instantiation of a new alarm.
     */
    @Override
    public void processAlarm(BAlarmRecord alarm)
    {
        super.processAlarm(alarm);
        // Alarms that arrive before the first load completes are shown by the base console only;
        // the controller does not see them.
        if ( this.alarmConsoleController != null)
        {
        	alarmConsoleController.processAlarm(alarm,false);
        }
    }
    
    /**
     * Override to react toward the acking of alarms by the user.
     */
    @Override 
    protected void ackAlarms(BAlarmRecord[] alarms)
    {
    	super.ackAlarms(alarms);
    	// Assumes the controller exists; ack before the first completed load would dereference
    	// null.
    	BVideoAlarmConsoleOptions co = this.alarmConsoleController.getVideoAlarmConsoleOptions( );
    	// With no options or a no-action setting, acking changes nothing beyond the base
    	// behaviour.
    	if (co == null || co.getActionOnAlarmAck().equals(BVideoAlarmActionEnum.noAction))
    	{
    		return;
    	}
    	// After an ack, video moves on to the newest offnormal alarm still unacked, if any.
    	BAlarmRecord newestAlarm = this.alarmConsoleController.getNewestUnackedOffnormalAlarm( );
    	if (newestAlarm != null)
    	{
    		this.alarmConsoleController.processAlarm( newestAlarm , false );
    	}
    	// otherwise do nothing for now.
    }

    BWidget getInstructionsPane() 
    {
        BWidget widget = instructions.getParentWidget();
        // Climbs from the instructions widget to its nearest enclosing grid pane; this relies on
        // one existing among its ancestors.
        while( !widget.getType().is(BGridPane.TYPE) ) 
        {
            widget = widget.getParentWidget();
        }
        return widget;
    }

    BComponent getConsoleRecipient() 
    {
        return this.recipient;
    }

    SourceTableModel getSourceTableModel() 
    {
        return this.sourceModel;
    }

    /**
     * Replaces the base table controller so selection by key or mouse can load video.
     */
    protected Controller getController( )
    {
        return new AlarmTableController( );
    }

    ////////////////////////////////////////////////////////////////
    // Inner class declarations
    ////////////////////////////////////////////////////////////////
    /**
     * This command allows the user to create popup settings.
     */
    protected class PopupSettingsCommand extends Command
    {
        /**
         * Constructor for the popup settings command.
         * @param owner The owner widget of the command.
         * @param label name of the command.
         */
        public PopupSettingsCommand( BWidget owner, String label)
        {
            super( owner, label );
        }

        /** 
         * The icon for this command.
         */
        public BImage getIcon()
        {
            return BImage.make( BIcon.std("gears.png") );
        }

        /**
         * The handler for invoking this command.
         */
        @Override 
        public CommandArtifact doInvoke() throws Exception
        {
            if (alarmConsoleController != null)
            {
                BObject monitor = alarmConsoleController.getAlarmMonitor();
                if (monitor != null)
                {
                    BPropertySheet propSheet = new BVideoAlarmConsoleSettingPropertySheet();
                    BDialog dialog = new BDialog(getOwner(), BVideoAlarmConsole.this.getTitle(), true, propSheet);
                    propSheet.loadValue(monitor,BVideoAlarmConsole.this.getCurrentContext());
                    dialog.setBoundsCenteredOnOwner();
                    dialog.open();
                }
                else
                {
                    // Shown when no monitor is found for the user; the command still returns
                    // normally.
                    BDialog.message(null, "Popup settings could not be located for the user.\nPlease make sure the Video Alarm Configuration service is present in " +
                    		"the station.");
                }
            }
            return super.doInvoke();
        }

    }

    protected class AlarmTableController extends Controller
    {

        protected AlarmTableController() 
        {
            super( BVideoAlarmConsole.this );
        }

        // Events

        @Override
        public void keyReleased( BKeyEvent event )
        {
            super.keyReleased( event );

            // arrow up / arrow down
            if ( (event.getKeyCode() == 38) || (event.getKeyCode() == 40) )
            {
                loadSelectedAlarm( );
            }
        }

        @Override
        protected void cellReleased( BMouseEvent event, int row, int column )
        {
            super.cellReleased( event, row, column );

            // Assumes the controller is already present when a cell is released.
            BVideoAlarmConsoleOptions options = alarmConsoleController.getVideoAlarmConsoleOptions( );
            if ( options == null )
            {
                return;
            }
            BVideoAlarmActionEnum actionOnAlarmSelection = options.getActionOnAlarmSelection( );
            if ( actionOnAlarmSelection.equals( BVideoAlarmActionEnum.loadVideo ) )
            {
                loadSelectedAlarm( );
            }
        }

        private void loadSelectedAlarm()
        {
            TableSelection sel = getTable().getSelection();
            // Only a single-row selection loads video; multi-row selections are ignored.
            if( sel.getRows().length == 1 )
            {
                int currentRowSelected = ((DynamicTableModel)getTable().getModel()).getRootRow(sel.getRow());
                // The row index is read against the root model beneath the dynamic table model.
                ConsoleTableModel tm = (ConsoleTableModel)((DynamicTableModel)getTable().getModel()).getRootModel();
                BAlarmRecord alarm = tm.getRecord(currentRowSelected);

                // Re-selecting the same row does not reload its video; -1 means nothing has been
                // loaded yet.
                if( alarmConsoleController != null && (lastRowSelected == -1 || currentRowSelected != lastRowSelected))
                {
                    lastRowSelected = currentRowSelected;
                    alarmConsoleController.processAlarm( alarm, true );
                }
            }
        }

    }

    /**
     * Row index of the last alarm sent to the controller, or -1 before any.
     */
    private int lastRowSelected = -1;
}
