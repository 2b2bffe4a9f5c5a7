/*
 * Reads the data records of one M-Bus device, one response frame at a time, and adds what each
 * frame describes to the network database as point definitions. run() builds a per-job lock object
 * and hands it to doCommsLockedRun(). That method registers the job as the database's active
 * discovery, takes the network send lock and resets the device if needed. It selects the device by
 * secondary address when it is not in primary mode, then sends data requests until the device
 * reports no further data, answers with a non-data frame or the read limit is reached. A cancel
 * only marks the job as canceling, and the run checks that state between steps.
 */
package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.actionArgSets.BLivePointSearchDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusDecodeVariableFrame;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job whose device and network are set by the device-taking constructor; the no-argument
 * constructor leaves both references null, and run() uses them throughout.
 */
public class BMbusLivePointSearchDiscoveryJob
  extends BSimpleJob
{
  
  public BMbusLivePointSearchDiscoveryJob()
  {
  }
  
  public BMbusLivePointSearchDiscoveryJob( BMbusDevice deviceRef )
  {
    this.deviceRef = deviceRef;
    // The network is taken from the device once here; both references are cleared when run() ends,
    // by the catch block or by finally.
    this.networkRef = deviceRef.getMbusNetwork();
  }
  
//region Properties
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  //region property discoveryOptions
  
  /**
   * Slot for the <code>discoveryOptions</code> property.
   *
   * @see #getDiscoveryOptions
   * @see #setDiscoveryOptions
   */
  public static final Property discoveryOptions = newProperty( 0, new BLivePointSearchDiscoverOptions(), null );
  
  /**
   * Get the <code>discoveryOptions</code> property.
   *
   * @see #discoveryOptions
   */
  public BLivePointSearchDiscoverOptions getDiscoveryOptions()
  {
    return (BLivePointSearchDiscoverOptions)get( discoveryOptions );
  }
  
  /**
   * Set the <code>discoveryOptions</code> property.
   *
   * @see #discoveryOptions
   */
  public void setDiscoveryOptions( BLivePointSearchDiscoverOptions v )
  {
    set( discoveryOptions, v, null );
  }
  
  //endregion property discoveryOptions
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BMbusLivePointSearchDiscoveryJob.class );
  
//endregion Properties
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  protected BMbusDevice deviceRef;
  protected BAbstractMbusNetwork networkRef;
  
////////////////////////////////////////////////////////////////
// Job Code
////////////////////////////////////////////////////////////////
  public void run( Context cx )
    throws Exception
  {
    // A fresh String object built from the job handle is this run's owner token for the network
    // send lock, and it is passed to every send and to the device reset.
    Object commLock = new String( "LivePointSearch" + getHandle() );
    try
    {
      doCommsLockedRun( cx, commLock );
    }
    catch( Throwable e )
    {
      e.printStackTrace();
      networkRef.unlockSends( commLock );
      networkRef.getNetworkDatabase().cancelActiveDiscovery( this );
      networkRef = null;
      deviceRef = null;
      if( e instanceof JobCancelException )
      {
        // A cancel is rethrown so the job ends as canceled; any other failure is rethrown after
        // being printed so the job ends as failed.
        throw (JobCancelException)e;
      }
      if( e instanceof Exception ) throw (Exception)e;
      throw new Exception( e );
    }
    finally
    {
      // the catch block may already have released the lock and cleared the references
      if( networkRef != null )
      {
        networkRef.unlockSends( commLock );
      }
      networkRef = null;
      deviceRef = null;
    }
  }
  
  
  public void doCommsLockedRun( Context cx, Object commLock )
    throws Exception
  {
    log().message( MbusToolkit.getText( "MbusNetworkPointSearch.startingScan" ) );
    
    // Registered before the send lock is taken, so the database sees this job as the active
    // discovery while it waits; the normal end or run()'s catch block removes it again.
    networkRef.getNetworkDatabase().setActiveDiscovery( this );
    
    log().message( MbusToolkit.getText( "MbusNetworkPointSearch.awaitingComms" ) );
    
    MBusTxTimings txTimings = deviceRef.getTxTimingsReference();
    heartbeat();
    BMbusNetworkDatabase networkManager = networkRef.getNetworkDatabase();
    // Taken only after the awaiting-comms message; the cancel check right after it catches a
    // cancel requested before or during this call.
    networkRef.lockSends( commLock );
    if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();
    heartbeat();
    progress( 1 );
    // The reset and its delay run only when the device asks for one, and they use this job's lock
    // object so they go through the same locked channel.
    if( deviceRef.getResetRequired() )
    {
      log().message( MbusToolkit.getText( "MbusNetworkPointSearch.resettingAndInitStart" ) );
      deviceRef.doSendNkeAndInitDelay( txTimings, commLock );
      log().message( MbusToolkit.getText( "MbusNetworkPointSearch.resettingAndInitEnd" ) );
    }
    
    if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();
    progress( 3 );
    
    // Any addressing mode other than primary first needs a select message so that the later data
    // requests reach this device.
    if( deviceRef.getAddressMode() != BMbusAddressing.primary )
    {
      log().message( MbusToolkit.getText( "MbusNetworkPointSearch.selectingSecondaryAddress" ) );
      MbusSndUdMessage secondarySelectMessage = new MbusSndUdMessage( deviceRef, networkRef );
      secondarySelectMessage.setMessageBaudRate( deviceRef.getBaudRate() );
      // The wait budget is a fixed short reply length plus the time to transmit the select message
      // itself, both at the device's baud rate.
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime( 2L, deviceRef.getBaudRate() );
      minRxTxTimes += MBusTxTimings.calculateTxRxTime( secondarySelectMessage, deviceRef.getBaudRate() );
      if( MbusLogInputOutput.log.isTraceOn() ) MbusLogInputOutput.log.trace( "Sending secondary address selector" );
      
      MbusResponseMessage rsp = (MbusResponseMessage)networkRef.sendMBusSync( txTimings, commLock, secondarySelectMessage, minRxTxTimes );
      // A missing reply, an unsuccessful reply or a detected collision all count as failure; the
      // thrown exception makes run() release the lock and end the job as failed.
      if( ( rsp == null ) || ( ( rsp != null )&&( !rsp.getSuccessfulResponse() ) ) || ( ( rsp != null )&&( rsp.getCollisionDetected() ) ) )
      {
        // Network log warnings are written only when that level is loggable and the device is
        // mounted, while the job log always gets its own message below.
        if( ( MbusLogInputOutput.log.isLoggable( 2 ) ) && ( deviceRef.isMounted() ) )
        {
          if( ( rsp != null )&&( rsp.getCollisionDetected() ) )
          {
            MbusLogInputOutput.log.warning( deviceRef.getDisplayName( null ) + " Failed to select secondary addressing - collision detected - try extended secondary addressing" );
          }
          else
          {
            MbusLogInputOutput.log.warning( deviceRef.getDisplayName( null ) + " Failed to select secondary addressing after reset - the device may require a longer reset time" );
          }
        }
  
        if( ( rsp != null )&&( rsp.getCollisionDetected() ) )
        {
          log().message( MbusToolkit.getText( "BMbusGeneral.busSelectionFailure" ) );  
        }
        else
        {
          log().message( MbusToolkit.getText( "MbusNetworkPointSearch.failedSecondaryAddressSelection" ) );
        }
        throw new Exception( MbusToolkit.getText( "MbusNetworkPointSearch.failedSecondaryAddressSelection" ) );
      }
  
      log().message( MbusToolkit.getText( "MbusNetworkPointSearch.selectedSecondaryAddress" ) );
      // Set only after a successful secondary selection; the primary path leaves it untouched.
      networkRef.setSearchFcBitState( true );
    }
    
    if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();
    progress( 5 );
    
    MbusReqUd2Message message = null;
    MbusResponseMessage rsp = null;
    
    // Upper bound on request/response rounds; for example 10 gives 95/10 = 9.5 progress points per
    // frame, with the first 5 points used by the setup steps. With 0 the loop never runs and
    // progress goes straight to 100.
    int totalFramesToReadTo = getDiscoveryOptions().getMaxSequentialReads();
    log().message( MbusToolkit.lex.getText( "MbusNetworkPointSearch.scanningUpToResp", new Object[] { String.valueOf( totalFramesToReadTo ) } ) );
    double percentagePerFrameRead = 95.0 / totalFramesToReadTo;
    // -1 marks the timeout as not yet computed; it is worked out from the first request and reused
    // for every later one.
    long minRxTxTimes = -1;
    
    // One overrides object is shared by all frames, and only its record number changes per frame.
    MbusDecodeVariableFrame.DecoderOverrides decoderOverrides = new MbusDecodeVariableFrame.DecoderOverrides();
    for( int i=0; i<totalFramesToReadTo; i++ )
    {
      message = new MbusReqUd2Message( deviceRef, networkRef );
      if( minRxTxTimes == -1 )
      {
        minRxTxTimes = MBusTxTimings.calculateTxRxTime( 261L, deviceRef.getBaudRate() );
        minRxTxTimes += MBusTxTimings.calculateTxRxTime( message, deviceRef.getBaudRate() );
      }
      if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();
      rsp = (MbusResponseMessage)networkRef.sendMBusSync( deviceRef.getTxTimingsReference(), commLock, message, minRxTxTimes );
      if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();

      // A missing, failed or too-short response is skipped but still uses up one of the read
      // rounds.
      if( ( rsp == null )||( !rsp.getSuccessfulResponse() ) )
      {
        continue;
      }
      // too short to be a long frame
      if( rsp.getLength() <= 10 )
      {
        continue;
      }

      // Record numbers are 1-based, so the first request is record 1.
      decoderOverrides.recordNumber = i + 1;
      MbusReceivedLongFrame longFrameMessage = new MbusReceivedLongFrame( rsp, networkRef, deviceRef,
        false, 0, decoderOverrides );
      boolean moreDataExpected;
      switch( longFrameMessage.getCIField() )
      {
        // variable data response CI fields (0x72, 0x76)
        case 114:
        case 118:
        {
          log().message( MbusToolkit.lex.getText( "MbusNetworkPointSearch.processingResponse", new Object[] { String.valueOf( i + 1 ) } ) );
          // With 10 frames, for example, frame 2 sets progress to (int)(2 * 9.5 + 5) = 24.
          progress( (int)( ( ( i + 1 ) * percentagePerFrameRead ) + 5.0 ) );
          moreDataExpected = longFrameMessage.getFurtherDataIndicated();
          // Returns how many new point definitions were stored, so 0 means the frame added nothing
          // new.
          int recordsAdded = networkManager.addDeviceData( null, longFrameMessage, 0, deviceRef.getBaudRate(), deviceRef, deviceRef.getAddressMode(), deviceRef.getMbusConfig() );
          if( recordsAdded > 0 )
          {
            log().message( MbusToolkit.lex.getText( "MbusNetworkPointSearch.addedNewPointDefs", new Object[] { String.valueOf( recordsAdded ) } ) );
          }
          if( !moreDataExpected )
          {
            log().message( MbusToolkit.getText( "MbusNetworkPointSearch.noMoreDataToBeRead" ) );
            // Setting i to the limit makes the loop's i++ end the loop after this pass.
            i = totalFramesToReadTo;
          }
          break;
        }
        default:
        {
          // Any CI field other than the two variable-data values ends the scan.
          log().message( MbusToolkit.getText( "MbusNetworkPointSearch.endOfVDS" ) );
          i = totalFramesToReadTo; //just to end this for loop
          break;
        }
      }
    }
    
    progress( 100 );

    // Reached only on a normal finish; on a thrown exception run() cancels the active discovery.
    networkRef.getNetworkDatabase().cancelActiveDiscovery( this );
    
    // A cancel arriving during the last round still ends the job as canceled, even though the scan
    // finished and the discovery was cleared.
    if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();
  }

  /**
   * Subscriber that wakes the waiting thread on every job-state change of the watched job, and
   * passes the watched job's progress on to the blocked job, scaled into its current slice.
   */
  protected class jobMonitor
    extends Subscriber
  {
  
    public jobMonitor( BJob jobToMonitor, BJob blockedJob )
    {
      this.jobToMonitor = jobToMonitor;
      this.blockedJob = blockedJob;
    }
    
    @Override
    public void event( BComponentEvent event )
    {
      if( event.getSlotName().equals( BJob.jobState.getName() ) )
      {
        synchronized( threadLock )
        {
          threadLock.notifyAll();
        }
      }
      else if( event.getSlotName().equals( BJob.progress.getName() ) )
      {
        // Scaled as baseProgress plus progressPerScan percent of the watched job's value; with
        // this class's defaults of 0 and 100, a value of 40 passes through as 40.
        int progress = (int)( baseProgress +
          ( progressPerScan / 100.0 ) * ( (BInteger)event.getValue() ).getDouble() );
        if( ( (BInteger)event.getValue() ).getDouble() > 100.0 )
        {
          progress = (int)( baseProgress + ( 100.0 / progressPerScan ) );
        }
        blockedJob.progress( progress );
      }
    }
    
    /**
     * Waits in slices of up to 10 seconds while the watched job is running and sends a heartbeat
     * from the blocked job after each slice; a state event ends a slice early. Interrupts are
     * ignored, and it returns as soon as the state is anything but running, including canceling.
     */
    public void waitForFinalState()
    {
      synchronized( threadLock )
      {
        while( jobToMonitor.getJobState() == BJobState.running )
        {
          try
          {
            threadLock.wait( 10000 );
            blockedJob.heartbeat();
          }
          catch( InterruptedException e )
          {
          }
        }
      }
    }
  
    Object threadLock = new Object();
    BJob jobToMonitor;
    BJob blockedJob;
  }

  /**
   * States matched by ordinals 0, 3, 4 and 5 are returned at once. Any other state subscribes a
   * jobMonitor, blocks until the job leaves running, unsubscribes and returns the current state,
   * which can still be canceling.
   */
  public BJobState waitForFinalState( BJob jobToMonitor )
  {
    switch( jobToMonitor.getJobState().getOrdinal() )
    {
      case 0:
        return BJobState.unknown;
      
      case 3:
        return BJobState.canceled;
  
      case 4:
        return BJobState.success;
  
      case 5:
        return BJobState.failed;
  
      default:
        jobMonitor jobMon = new jobMonitor( jobToMonitor, this );
        jobMon.subscribe( jobToMonitor );
        jobMon.waitForFinalState();
        jobMon.unsubscribe( jobToMonitor );
        return jobToMonitor.getJobState();
    }
  }

  @Override
  public void doCancel( Context cx )
  {
    // Only marks the job as canceling; the checks in doCommsLockedRun turn that into a
    // JobCancelException at the next check, not in the middle of a send.
    if( getJobState().isRunning() )
    {
      setJobState( BJobState.canceling );
    }
  }
  
  /**
   * Read only by jobMonitor's progress scaling; this class never changes them from 0 and 100.
   */
  protected double baseProgress = 0.0;
  protected double progressPerScan = 100.0;
}
