/*
 * Runs a primary-address device search over one or more baud rates by starting one
 * BMbusDeviceSearchJob child per baud rate, one at a time, and blocking until each one ends. Every
 * child is given this job's lock object, and the network send lock is taken once before the first
 * pass. Addresses that a child reports through the linked handleNewPrimaryAdddressFound action are
 * removed from the pending list, so later baud rates probe only the rest. Child progress is mapped
 * into this job's slice for that baud rate. After the last pass, the devices found are flagged as
 * just detected in the network database.
 */
package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.actionArgSets.BPrimaryDiscoverOptions;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.HashSet;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.serial.BBaudRate;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Calls search jobs for each baud selected
 */
public class BMbusPrimaryDeviceSearchJob
  extends BSimpleJob
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property discoveryOptions = newProperty( 0, new BPrimaryDiscoverOptions(), null );

  public BPrimaryDiscoverOptions getDiscoveryOptions()
  {
    return (BPrimaryDiscoverOptions)get( discoveryOptions );
  }

  public void setDiscoveryOptions( BPrimaryDiscoverOptions v )
  {
    set( discoveryOptions, v, null );
  }

  /**
   * When true, each pass probes only address 254 instead of the address range, and the search
   * stops after the first pass that detects a device.
   */
  public static final Property singleDeviceScan = newProperty( 0, false, null );

  public boolean getSingleDeviceScan()
  {
    return getBoolean( singleDeviceScan );
  }

  public void setSingleDeviceScan( boolean v )
  {
    setBoolean( singleDeviceScan, v, null );
  }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

  public static final Action handleNewPrimaryAdddressFound = newAction( 0, BInteger.make( -1 ), null );

  public void handleNewPrimaryAdddressFound( BInteger addressFound )
  {
    invoke( handleNewPrimaryAdddressFound, addressFound, null );
  }
  
  /**
   * Values outside 0–250, such as the action's default of -1, are ignored. Any other address is
   * removed from the pending list under its lock, so the next getAddressesToScan call leaves it
   * out.
   */
  public void doHandleNewPrimaryAdddressFound( BInteger addr )
  {
    if( ( addr.getInt() < 0 )||( addr.getInt() > 250 ) ) return;
    synchronized( addressesToScanLock )
    {
      addressesToScan.remove( addr );
    }
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BMbusPrimaryDeviceSearchJob.class );
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  public BMbusPrimaryDeviceSearchJob()
  {
  }

  public BMbusPrimaryDeviceSearchJob( BAbstractMbusNetwork networkRef )
  {
    this.networkRef = networkRef;
  }
  
////////////////////////////////////////////////////////////////
// Job Code
////////////////////////////////////////////////////////////////
  
  public void run( Context cx )
    throws Exception
  {
    // A fresh String object built from the job handle is this run's owner token for the network
    // send lock, and it is also handed to every child job.
    Object commLock = new String( "PrimaryDeviceSearch" + getHandle() );
    try
    {
      doCommsLockedRun( cx, commLock );
    }
    catch( Throwable e )
    {
      // Releases the lock, ends the active discovery and drops all per-run state before
      // rethrowing; finally then skips a second unlock because networkRef is already null.
      networkRef.unlockSends( commLock );
      networkRef.getNetworkDatabase().cancelActiveDiscovery( this );
      networkRef = null;
      activeChildJob = null;
      currentScanBaudRate = null;
      addressesToScan = null;
      if( e instanceof JobCancelException )
      {
        // A cancel propagates as is; other failures are rethrown so the job ends as failed.
        throw (JobCancelException)e;
      }
      if( e instanceof Exception ) throw (Exception)e;
      if( e instanceof Error ) throw (Error)e;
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
      activeChildJob = null;
      currentScanBaudRate = null;
      addressesToScan = null;
    }
  }

  
  public void doCommsLockedRun( Context cx, Object commLock )
    throws Exception
  {
    log().message( MbusToolkit.getText( "MbusNetworkDeviceSearch.startingScan" ) );
    // Only the BBaudRate children of the options' baud rate container are scanned.
    Object[] baudRatesToScan = getDiscoveryOptions().getBaudRates().getChildren( BBaudRate.class );
    networkRef.getNetworkDatabase().setActiveDiscovery( this );
    if( baudRatesToScan.length == 0 )
    {
      // An empty selection is an error, except on a TCP/IP network, where a single 300 baud pass
      // is used instead.
      if( ! ( networkRef instanceof BMbusTcpIpNetwork ) )
      {
        log().message( MbusToolkit.getText( "MbusNetworkDeviceSearch.noBaudRatesSpecified" ) );
        throw new Exception( "Baud rates must be set" );
      }
      else
      {
        log().message( MbusToolkit.lex.getText( "MbusNetworkDeviceSearch.tcpipConverterSlowBaudSet", new Object[] { BMbusBaudRate.baud300.getTypeDisplayName( null ) } ) );
        baudRatesToScan = new BBaudRate[] { BMbusBaudRate.baud300 };
      }
    }
    else
    {
      log().message( MbusToolkit.lex.getText( "MbusNetworkDeviceSearch.baudRatesToScan", new Object[] { String.valueOf( baudRatesToScan.length ) } ) );
      for( int i=0; i<baudRatesToScan.length; i++ )
      {
        log().message( "-> " + ( (BBaudRate)baudRatesToScan[ i ] ).getDisplayTag( cx ) );
      }
  
    }

    networkRef.lockSends( commLock );
    // Filled once for the whole run; each pass scans what is left of it.
    addressesToScan = getDiscoveryOptions().getAddrRange().getRangeAsBIntegerArray();
    BLink activeChildJobLink;
    // Each baud rate gets an equal slice of progress, for example 25 points each when 4 rates are
    // selected.
    progressPerScan = 100.0 / baudRatesToScan.length;
    // A set, so a device found at more than one baud rate is flagged only once.
    HashSet<String> databaseEntries = new HashSet<String>();
    // Stops before the next pass once the job is no longer running, for example after doCancel has
    // set it to canceling.
    for( int brIdx = 0; ( ( brIdx < baudRatesToScan.length )&&( getJobState().equals( BJobState.running ) ) ); brIdx++ )
    {
      currentScanBaudRate = (BBaudRate)baudRatesToScan[brIdx];
      if( !getSingleDeviceScan() )
      {
        // A copy of the addresses not yet found at an earlier baud rate.
        int[] primaryAddressesToScan = getAddressesToScan();
        activeChildJob = new BMbusDeviceSearchJob( networkRef, primaryAddressesToScan, log() );
      }
      else
      {
        activeChildJob = new BMbusDeviceSearchJob( networkRef, new int[] { 254 }, log() );
      }
      ( (BMbusDeviceSearchJob)activeChildJob ).setOverrideTxTimings( getDiscoveryOptions().getTxRxProfile().getMBusTxTimings() );
      ( (BMbusDeviceSearchJob)activeChildJob ).overrideCommLock( commLock );
      // Each address the child reports is forwarded to handleNewPrimaryAdddressFound; the link is
      // removed again after the pass.
      activeChildJobLink = linkTo( activeChildJob, BMbusDeviceSearchJob.deviceFoundAtAddress, handleNewPrimaryAdddressFound );
      // The network's search baud rate is set only for BMbusBaudRate values; any other BBaudRate
      // leaves it unchanged.
      if( currentScanBaudRate instanceof BMbusBaudRate )
      {
        networkRef.setSearchBaudRate( (BMbusBaudRate)currentScanBaudRate );
      }
      
      log().message( MbusToolkit.lex.getText( "MbusNetworkDeviceSearch.startingBaudRateScan", new Object[] { currentScanBaudRate } ) );
      activeChildJob.submit( cx );
      BJobState finalJobState = waitForFinalState( activeChildJob );
      // waitForFinalState can return while the child is still running or canceling, so it is
      // repeated until a final state.
      while( finalJobState == BJobState.running || finalJobState == BJobState.canceling )
      {
        finalJobState = waitForFinalState( activeChildJob );
      }
  
      // Only success, failure and cancel are logged; the child's result never stops the loop by
      // itself.
      switch( finalJobState.getOrdinal() )
      {
        case 4:
        {
          log().message( MbusToolkit.lex.getText( "MbusNetworkDeviceSearch.completedScanAtBaud", new Object[] { currentScanBaudRate } ) );
          break;
        }
        case 5:
        {
          log().message( MbusToolkit.lex.getText( "MbusNetworkDeviceSearch.failedScanAtBaud", new Object[] { currentScanBaudRate } ) );
          break;
        }
        case 3:
        {
          log().message( MbusToolkit.lex.getText( "MbusNetworkDeviceSearch.cancelledScanAtBaud", new Object[] { currentScanBaudRate } ) );
          break;
        }
      }
      remove( activeChildJobLink );
      // With 4 rates, for example, baseProgress is 25 * 2 = 50 after the second pass, and
      // jobMonitor maps the next child's 40% to 50 + 0.25 * 40 = 60.
      baseProgress = ( 100.0 / baudRatesToScan.length ) * ( brIdx + 1 );
      progress( (int)baseProgress );
      if( ( getSingleDeviceScan() )&&( ( (BMbusDeviceSearchJob)activeChildJob ).getNumberOfDetectedDevices() > 0 ) )
      {
        //single device scan so if we have found something just stop here
        progress( 100 );
        databaseEntries.addAll( ( (BMbusDeviceSearchJob)activeChildJob ).getDetectedDevicesHandleOrds() );
        break;
      }
      databaseEntries.addAll( ( (BMbusDeviceSearchJob)activeChildJob ).getDetectedDevicesHandleOrds() );
    }
    // Ends the discovery and clears the database's just-detected flags, then sets the flag on each
    // device found in this run by resolving its stored handle ord against this job.
    networkRef.getNetworkDatabase().cancelActiveDiscovery( this );
    networkRef.getNetworkDatabase().clearJustDetected();
    Object[] dbHandleOrds = databaseEntries.toArray();
    for( int i=0; i<dbHandleOrds.length; i++ )
    {
      ( (BMbusDeviceData)BOrd.make( (String)dbHandleOrds[ i ] ).get( this ) ).setJustDetected( true );
    }
    currentScanBaudRate = null;
    addressesToScan = null;
    currentScanBaudRate = null;
    activeChildJob = null;
    // A cancel during the last pass still ends the job as canceled, after the results have been
    // flagged.
    if( getJobState().equals( BJobState.canceling ) ) throw new JobCancelException();
  }
  
  /**
   * Subscriber that wakes the waiting thread on every job-state change of the child, and maps the
   * child's 0–100 progress into the current baud-rate slice of this job.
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
     * Keeps waiting while the child is running or canceling, so it returns only once the child has
     * left both states; each wait slice of up to 10 seconds ends with a heartbeat from this job.
     */
    public void waitForFinalState()
    {
      synchronized( threadLock )
      {
        while( jobToMonitor.getJobState() == BJobState.running || jobToMonitor.getJobState() == BJobState.canceling )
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
   * States matched by ordinals 0, 3, 4 and 5 are returned at once; any other state blocks through
   * a jobMonitor until the child is neither running nor canceling.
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

  /**
   * Marks this job as canceling so the baud-rate loop stops before another pass, and cancels the
   * active child so the current pass ends as well, before the base class handling runs.
   */
  @Override
  public void doCancel( Context cx )
  {
    if( getJobState().isRunning() )
    {
      setJobState( BJobState.canceling );
    }
    if( activeChildJob != null )
    {
      activeChildJob.doCancel( cx );
    }
    super.doCancel( cx );
  }
  
  /**
   * Returns an empty array once run() has cleared the list. Otherwise it copies the BInteger
   * values to ints under the same lock the found-address action uses, so no removal can happen in
   * the middle of the copy.
   */
  protected int[] getAddressesToScan()
  {
    if( addressesToScan == null )
    {
      return( new int[ 0 ] );
    }
    int result[];
    synchronized( addressesToScanLock )
    {
      result = new int[ addressesToScan.size() ];
      Object[] internalArrayRef = addressesToScan.array();
      for( int i=0; i<addressesToScan.size(); i++ )
      {
        result[ i ] = ( (BInteger)internalArrayRef[ i ] ).getInt();
      }
    }
    return( result );
  }
  
  protected double baseProgress = 0.0;
  protected double progressPerScan = 100.0;
  protected BBaudRate currentScanBaudRate = null;
  protected Object addressesToScanLock = new Object();
  /**
   * The addresses not yet found; filled from the options' range at the start of a run and shrunk
   * as children report devices.
   */
  protected Array<BInteger> addressesToScan = new Array<>( BInteger.class );
  /**
   * The child of the current pass, kept so that doCancel can reach it.
   */
  protected BSimpleJob activeChildJob = null;
  protected BAbstractMbusNetwork networkRef;
}
