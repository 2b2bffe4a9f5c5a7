/*
 * Shows an alarm's recorded or live video in a modal dialog over the alarm console. The
 * constructor sizes the dialog from the screen and shows a placeholder playback pane with a
 * resolving-camera message. loadAsync later swaps in a pane set to the alarm's time and binds it
 * to the camera through the static hookViewToCamera. hookViewToCamera returns a Binder, kept in
 * binder, which windowClosing stops before closing; isClosed reports whether close has run.
 */
package com.tridium.videoDriver.ui.alarm;

import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.ui.Binder;
import com.tridium.ui.UiEnv;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.ui.camera.BVideoPtzDialogPane;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.videoDriver.videoStream.BIVideoSource;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.gx.IRectGeom;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.event.BWindowEvent;

/**
 *  BAlarmConsoleVideoPlayerDialog is the playback window for the video of an alarm
 *  selected on the alarm console.
 *
 */
public class BAlarmConsoleVideoPlayerDialog extends BDialog
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmConsoleVideoPlayerDialog.class);

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    protected boolean closed;

    /**
     * Stays null until hookViewToCamera succeeds, so windowClosing must check it before stopping.
     */
    protected Binder binder;

    /**
     * Holds the placeholder from the constructor until loadAsync replaces it with the alarm
     * playback pane.
     */
    protected BVideoPlayback videoPlayback2;

    /**
     * Set by layoutWindow to half the screen width; computePreferredSize derives the height from
     * this value alone.
     */
    protected double preferredWidth;

    protected double preferredHeight;

    /**
     * Nullary constructor.
     */
    public BAlarmConsoleVideoPlayerDialog() { }

    /**
     * Constructor to create a new BAlarmConsoleVideoPlayerDialog, with 
     * the given owner.
     *
     * @param alarmConsole the alarm console view which issues the request
     */
    public BAlarmConsoleVideoPlayerDialog(BAlarmConsole alarmConsole) 
    {
        // The final argument makes the dialog modal over the alarm console.
        super(alarmConsole, BVideoPtzDialogPane.LEX.getText("AlarmConsole.ShowVideo.Dialog.Title"), true);
        layoutWindow(alarmConsole);

        // The placeholder only shows a message until loadAsync supplies a pane bound to the
        // camera.
        videoPlayback2 = new BVideoPlayback();
        videoPlayback2.drawView();
        videoPlayback2.overrideCurrentInfoMessage( VideoDriverLexicon.LEX.getText("AlarmConsoleExt.ResolvingCamera") );
        setContent(videoPlayback2);
    }

    /**
     * Does nothing unless the object is both a camera and a video source. If the alarm data lacks
     * videoEventTimestamp, the record is refreshed once through AlarmConsoleExt and the lookup
     * repeated.
     */
    void loadAsync(BAlarmConsole alarmConsole, BAlarmRecord selectedRecord, BOrd videoCameraOrd, BObject videoCameraObject)
    {
        if ((videoCameraObject instanceof BIVideoCamera) && (videoCameraObject instanceof BIVideoSource))
        {
            BAbsTime alarmTime = (BAbsTime)selectedRecord.getAlarmData().get("videoEventTimestamp");
            if(alarmTime == null)
            {
                selectedRecord = AlarmConsoleExt.refreshAlarmRecord(alarmConsole, selectedRecord);               
                alarmTime = (BAbsTime)selectedRecord.getAlarmData().get("videoEventTimestamp");
            }
            
            // The summary is built before the fallback, so a missing video time makes
            // toSummaryString print the record's own timestamp; the summary is then wrapped in the
            // approximate-time text.
            String alarmSummary = toSummaryString(selectedRecord,alarmTime);
            if(alarmTime == null || alarmTime.isNull())
            {
                // fall back to the alarm record's own timestamp
                alarmTime = selectedRecord.getTimestamp();
                alarmSummary = VideoDriverLexicon.LEX.getText("AlarmRecallTimeApproximate", new Object[] { alarmSummary });
            }
            // Alarm recorders get shouldBeLive false; any other camera gets true.
            boolean shouldBeLive = !(videoCameraObject instanceof BIVideoAlarmRecorder);

            videoPlayback2 = new BVideoPlayback(alarmSummary,alarmTime,shouldBeLive);            
            setContent(videoPlayback2);
            // A load error surfaces here as a BajaRuntimeException, leaving binder unset.
            hookViewToCamera(videoCameraObject, selectedRecord);
        }
    }

    protected void hookViewToCamera(BObject videoCameraObject, BAlarmRecord selectedRecord) 
    {
        binder = hookViewToCamera(videoCameraObject, selectedRecord, videoPlayback2);
    }

    /**
     * Steps run in a fixed order: lease, prime, relayout, start, load the camera, then start the
     * binder taken from fw(302). The session context stays null when there is no session or the
     * lookup throws, since the exception is only printed.
     */
    public static Binder hookViewToCamera(BObject videoCameraObject, BAlarmRecord selectedRecord, BVideoPlayback videoPlayback)
    {
        ((BComponent)videoCameraObject).lease();
        videoPlayback.fw( 403 );  

        // obtain the session context of the camera, if any
        Context context = null;
        try 
        {
            BISession session = BOrd.toSession(videoCameraObject);
            if( session != null )
            {
                context = session.getSessionContext();
            }
        } 
        catch( Exception e) 
        {
            e.printStackTrace();
        }            

        //  prime transient TLVPs
        videoPlayback.prime();  

        //  layout the pane
        videoPlayback.relayout();  

        //  start the control
        videoPlayback.start();      

        //  load the camera into the control
        videoPlayback.loadValue( videoCameraObject, context );

        //  fail if the load reported an error
        if( videoPlayback.getLoadError() != null ) 
        {
            // Thrown before the binder is fetched, so no binder is started for a failed load.
            throw new BajaRuntimeException(videoPlayback.getLoadError());
        }

        //  extract from the control the binder, and wire it up
        Binder binder = (Binder)videoPlayback.fw(302);
        
        // The binder starts on the camera's nav ord, resolved afresh, with the same context used
        // for loading.
        binder.start(((BComponent)videoCameraObject).getNavOrd().resolve(),context);
        
        return binder;
    }

    protected BAlarmService getAlarmService()
    {
        return (BAlarmService)Sys.getService(BAlarmService.TYPE);
    }

    protected void layoutWindow(BAlarmConsole alarmConsole) 
    {
        // Example: a 1920-wide screen gives a 960 width and a 720 height.
        IRectGeom screenSize = UiEnv.get().getScreenBounds(alarmConsole);
        preferredWidth = screenSize.width() / 2.0d;
        preferredHeight = preferredWidth * 0.75d;
        setScreenSizeToPreferredSize();
        setBoundsCenteredOnOwner();
    }

    protected String toSummaryString(BAlarmRecord selectedRecord,BAbsTime alarmTime)
    {
        // The " <-> " separator is added only when msgText is non-blank, so a record without text
        // starts with the time.
        StringBuffer s = new StringBuffer(selectedRecord.getAlarmData().gets("msgText", ""));
        if (s.toString().trim().length() > 0) s.append(" <-> "); 
        // Both null and BAbsTime.NULL fall back to the record's timestamp; the ack and source
        // states then follow in parentheses.
        if(alarmTime != null && !BAbsTime.NULL.equals(alarmTime))
        {
            s.append(alarmTime.toString(BAlarmRecord.TIMESTAMP_FACETS));
        }
        else
        {
            s.append(selectedRecord.getTimestamp().toString(BAlarmRecord.TIMESTAMP_FACETS));
        }
        s.append(": (").append(selectedRecord.getAckState()).append(':').append(selectedRecord.getSourceState()).append(") ");
        return s.toString();
    }
    ////////////////////////////////////////////////////////////////
    //  Frame
    ////////////////////////////////////////////////////////////////
    /**
     * Override to handle close events for this window.
     *
     * @param e Event 
     */
    @Override
    public void windowClosing(BWindowEvent e)
    {
    	// Any failure in binder.stop is swallowed, and the finally block still closes the window.
    	try
    	{
    		if(binder != null)
    		{
    			binder.stop();
    		}
    	}
    	catch(Exception e2)
    	{
    		// ignore
    	}
    	finally
    	{
    		close();
    	}
    }

    @Override
    public void close()
    {
        // Set before super.close so isClosed already reports true once closing starts.
        this.closed = true;
        super.close();
    }

    public boolean isClosed()
    {
        return this.closed;
    }

    @Override
    public void computePreferredSize() 
    {
        // The height is always three quarters of the width; preferredHeight is not read here.
        setPreferredSize(preferredWidth, preferredWidth * 0.75d);
    }

}
