package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;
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
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///
/// This is the main Mbus
/// network secondary discovery job.  It handles ensuring the user input is sensible, given the type of
/// network/type of discovery being requested.  It will make sure all the baud rates to be scanned
/// are scanned and collated in the discovery database when finished.
/// <p>In the event that the user has generally given a poor discovery/bad setup of input options,
/// this job will attempt to give useful feedback to make sure the user knows what is wrong with
/// their selection.
/// <p>Progress is measured based on how many baud rates need to be scanned, and also on the progress
/// of the child scan within that baud rate.  Progress is posted simply as a percentage value of the total
/// progress.
public class BMbusSecondaryDeviceSearchJob extends BSimpleJob
{
   /*-
   class BMbusSecondaryDeviceSearchJob
   {
     properties
     {
       discoveryOptions            : BSecondaryDiscoverOptions    default = {new BSecondaryDiscoverOptions()}
     }
     actions
     {
       handleNewPrimaryAdddressFound(addressFound : BInteger)
     }
   }
   -*/
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
/**
   * Slot for the <code>discoveryOptions</code> property.
   * @see #getDiscoveryOptions
   * @see #setDiscoveryOptions
   */
  public static final Property discoveryOptions = newProperty(0, new BSecondaryDiscoverOptions(), null);
  
  /**
   * Get the <code>discoveryOptions</code> property.
   * @see #discoveryOptions
   */
  public BSecondaryDiscoverOptions getDiscoveryOptions() { return (BSecondaryDiscoverOptions)get(discoveryOptions); }
  
  /**
   * Set the <code>discoveryOptions</code> property.
   * @see #discoveryOptions
   */
  public void setDiscoveryOptions(BSecondaryDiscoverOptions v) { set(discoveryOptions, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "handleNewPrimaryAdddressFound"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>handleNewPrimaryAdddressFound</code> action.
   * @see #handleNewPrimaryAdddressFound(BInteger addressFound)
   */
  public static final Action handleNewPrimaryAdddressFound = newAction(0, BInteger.make(-1), null);
  
  /**
   * Invoke the <code>handleNewPrimaryAdddressFound</code> action.
   * @see #handleNewPrimaryAdddressFound
   */
  public void handleNewPrimaryAdddressFound(BInteger addressFound) { invoke(handleNewPrimaryAdddressFound, addressFound, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusSecondaryDeviceSearchJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
    public BMbusSecondaryDeviceSearchJob()
	{
	}

 	public BMbusSecondaryDeviceSearchJob(BAbstractMbusNetwork networkRef) 
	{
		this.networkRef = networkRef;
	}


  	public void doHandleNewPrimaryAdddressFound(BInteger addr)
	{
		// Addresses outside 0..250 are ignored; the default action argument of -1 therefore
		// removes nothing.
		if ((addr.getInt() >= 0) && (addr.getInt() <= 250))
		{
			synchronized(addressesToScanLock)
			{
				addressesToScan.remove(addr);
			}
		}
	}
   
    public void run(Context cx)
      throws Exception
    {
		// The lock object only needs identity; including the job handle keeps the string distinct
		// per job, and new String makes it a separate instance every run.
		Object secondaryDiscoverCommLock = new String("SecondaryDeviceSearch"+getHandle()); // any unique object
		try
      	{
			doCommsLockedRun(cx,secondaryDiscoverCommLock);
      	}
    	catch(Throwable e)
    	{
			e.printStackTrace();
			// Sends are unlocked here and networkRef is cleared so the finally block does not
			// unlock a second time; every failure is logged and then rethrown.
			networkRef.unlockSends(secondaryDiscoverCommLock);
			networkRef.getNetworkDatabase().cancelActiveDiscovery(this);
			networkRef = null;
			activeChildJob = null;
			// Failures are rethrown, so the framework records the job as cancelled or failed rather
			// than as completing normally.
			if (e instanceof JobCancelException)
			{
				throw (JobCancelException)e;
			}
			if (e instanceof Exception)
			{
				throw (Exception)e;
			}
			throw new Exception(e);
    	}
    	finally
      	{
			if (networkRef != null)
			{
				networkRef.unlockSends(secondaryDiscoverCommLock);
			}
			networkRef = null;
			activeChildJob = null;
        }
    }
	
    // Locks sends on the network with the given commLock, runs the child search job directly for
	// every baud rate to be scanned and then combines all the results.
  public void doCommsLockedRun(Context cx,Object commLock)
    throws Exception
       {
       log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.startingScan"));			

		Object[] baudRatesToScan = getDiscoveryOptions().getBaudRates().getChildren(BBaudRate.class);
		
		// Just-detected marks are cleared before the scan and again after it, so only the union of
		// devices from every baud rate ends up marked.
		networkRef.getNetworkDatabase().clearJustDetected();
		networkRef.getNetworkDatabase().setActiveDiscovery(this);

		// With no baud rates to scan only a TCP/IP converter can go on; its scan is
		// forced to 300 baud, as slow as possible.
		if (baudRatesToScan.length == 0)
		{
			// With no baud rates only a TCP/IP converter can proceed; any other network fails the
			// job.
			if (!(networkRef instanceof BMbusTcpIpNetwork))
			{
				log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.noBaudRatesSpecified"));
				throw new Exception("Baud rates must be set");
				
			}
			else // we are a mbus TCP/IP converter
			{
				log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.tcpipConverterSlowBaudSet",new Object[]{BMbusBaudRate.baud300.getTypeDisplayName(null)}));
				baudRatesToScan = new BBaudRate[1];
				baudRatesToScan[0] = (BBaudRate)BMbusBaudRate.baud300;
			}
			
		}
		else
		{
        	log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.baudRatesToScan",new Object[]{String.valueOf(baudRatesToScan.length)}));
        	for (int i = 0 ; i < baudRatesToScan.length; i++)
        	{
					log().message("-> "+((BBaudRate)baudRatesToScan[i]).getDisplayTag(cx));
        	}
		}

		
		// Sends are locked only after validation, so a failed check never leaves the network
		// locked. Each child is handed the same lock object so it can still send while the lock is
		// held.
		networkRef.lockSends(commLock);
		HashSet<String> databaseEntries = new HashSet<String>();
		// Initial slice width; the child monitor uses it to scale progress events.
		progressPerScan = 100.0/(double)baudRatesToScan.length;
		// The loop stops starting new baud rates as soon as this job leaves the running state, for
		// example when a cancel sets canceling.
		for ( int brIdx = 0; brIdx < baudRatesToScan.length && getJobState().equals(BJobState.running); brIdx++)
		{
			currentScanBaudRate = (BBaudRate)baudRatesToScan[brIdx];		
		
			// Kick off the search engine for a single baud rate and wait for it to complete and associate
			// it with this job, so we can cascade cancellations.
		
			if (getDiscoveryOptions().getIdentScanOnly())
				activeChildJob = new BMbusSecondarySearchJob(networkRef,null,log());
			else
				activeChildJob = new BMbusSecondarySearchJob(networkRef,getDiscoveryOptions().getFilters(),log());

				((BMbusSecondarySearchJob)activeChildJob).setOverrideTxTimings(getDiscoveryOptions().getTxRxProfile().getMBusTxTimings());
			((BMbusSecondarySearchJob)activeChildJob).overrideCommLock(commLock);

			// Only Mbus baud rate values can be applied to the network as the search baud rate;
			// other values are only used for logging.
			if (currentScanBaudRate instanceof BMbusBaudRate)
			{
				networkRef.setSearchBaudRate((BMbusBaudRate)currentScanBaudRate);
			}
			log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.startingBaudRateScan",new Object[]{currentScanBaudRate}));	
			activeChildJob.submit(cx);
		
			// Wait for it to finish...
			BJobState finalJobState = waitForFinalState(activeChildJob);

			// A running or canceling state can come back if the wait returned early, so waiting is
			// repeated until the child reaches a final state.
			while (finalJobState == BJobState.running || finalJobState == BJobState.canceling)
			{
				finalJobState = waitForFinalState(activeChildJob);
			}
			
			switch (finalJobState.getOrdinal())
			{
				case BJobState.CANCELED:
					log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.cancelledScanAtBaud",new Object[]{currentScanBaudRate}));	
				break;
				case BJobState.SUCCESS:
					log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.completedScanAtBaud",new Object[]{currentScanBaudRate}));	
					
				break;
				case BJobState.FAILED:
					log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.failedScanAtBaud",new Object[]{currentScanBaudRate}));	
				break;
				
			}
			// Progress is set to the exact end of this baud rate's slice, whatever the child last
			// reported, so a cancelled or failed scan still advances the bar.
			baseProgress = (100.0/(double)baudRatesToScan.length)*(brIdx+1);
			progress((int)baseProgress);
			// A HashSet drops devices found at more than one baud rate, so each entry is marked
			// once.
			databaseEntries.addAll(((BMbusSecondarySearchJob)activeChildJob).getDetectedDevicesHandleOrds());
		}	
		networkRef.getNetworkDatabase().clearJustDetected();
		Object dbHandleOrds[] = databaseEntries.toArray(); // what we collected
		for (int i = 0; i < dbHandleOrds.length; i++)
		{			
			((BMbusDeviceData)BOrd.make((String)dbHandleOrds[i]).get(this)).setJustDetected(true);
		}	
		networkRef.getNetworkDatabase().cancelActiveDiscovery(this);
		currentScanBaudRate					= null;
		addressesToScan						= null;
		currentScanBaudRate					= null;
		activeChildJob						= null;
		// A cancel that arrives while the last child finishes is still honoured here, after the
		// database has been updated.
		if (getJobState().equals(BJobState.canceling)) // if we got a cancel whilst child scan finished, we promptly kill the process here.		
		{			
			throw new JobCancelException();
		}
	}	
	
	/**
	
	* Subscriber that monitors a child job's state and forwards its progress to the blocked
	* parent job.
	* 
	*/			
	protected class jobMonitor extends Subscriber
	{
		public jobMonitor(BJob jobToMonitor,BJob blockedJob)
		{
			this.jobToMonitor = jobToMonitor;
			this.blockedJob = blockedJob;
		}
		
		public void event(BComponentEvent event)
		{
			if(event.getSlotName().equals(BJob.jobState.getName()))
			{
				synchronized(threadLock)
				{
					threadLock.notifyAll();
				}
			}
			else
				if(event.getSlotName().equals(BJob.progress.getName()))
				{
					// Maps the child's 0..100 progress into this baud rate's slice of the total.
					// For example, with 4 baud rates each slice is 25, so child progress 40 during
					// the second scan gives 25 + 0.25*40 = 35.
					int progress = (int)(baseProgress + (progressPerScan/100.0)*((BInteger)event.getValue()).getDouble());
					// Child progress above 100 is clamped so the total never runs into the next
					// baud rate's slice.
					if(((BInteger)event.getValue()).getDouble() > 100.0)
						progress = (int)(baseProgress + progressPerScan);							
					blockedJob.progress(progress);
				}
		}
		
		public void waitForFinalState()
		{
			synchronized(threadLock)
			{
				// The state is re-read after every wakeup, so a spurious notify or the 10 second
				// timeout only loops again; the timed wait lets the parent post a heartbeat while
				// a long child scan runs.
				while(jobToMonitor.getJobState() == BJobState.running || jobToMonitor.getJobState() == BJobState.canceling) // sometimes we get false wakeup calls
				{
					try
					{
						threadLock.wait(10000);
						blockedJob.heartbeat();
					}
					catch(InterruptedException ex)
					{
						// woken early; the loop re-checks the state
					}
					
				}
			}
		}

		Object		threadLock = new Object();
		BJob 		jobToMonitor;
		BJob		blockedJob;
	}

			
	/**
	
	* Method to wait for us to detect when a child process has completed its work and return the final state
	* of that child.
	* 
	*/			
	public BJobState waitForFinalState(BJob jobToMonitor)
	{
		// A child that already finished before the subscription was made would never raise a state
		// event, so final states are returned at once instead of blocking.
		switch(jobToMonitor.getJobState().getOrdinal())
		{
			case BJobState.UNKNOWN:  
				return(BJobState.unknown);
			case BJobState.CANCELED:  
				return(BJobState.canceled);
			case BJobState.SUCCESS:  
				return(BJobState.success);
			case BJobState.FAILED:  
				return(BJobState.failed);
		}
		
		jobMonitor jobMon = new jobMonitor(jobToMonitor,this);
		jobMon.subscribe(jobToMonitor);
		jobMon.waitForFinalState();
		// Unsubscribing once the wait ends keeps a stale monitor from forwarding progress from
		// this child into a later scan.
		jobMon.unsubscribe(jobToMonitor);
		return(jobToMonitor.getJobState());
	}
	
  public void doCancel(Context cx)
  {
		// The state is set to canceling before the child is cancelled so the baud rate loop will
		// not start another scan.
		if (getJobState().isRunning())
			setJobState(BJobState.canceling);	
		if (activeChildJob != null)
		{	
			activeChildJob.doCancel(cx);
		}
	  super.doCancel(cx);
  }
	
	protected int[] getAddressesToScan()
	{
		int[] result = null;
		
		// Null once a run has finished; an empty array is returned in that case.
		if (addressesToScan == null)
		{
			return(new int[0]);
		}
		else
		{	
			synchronized(addressesToScanLock)
			{
				result = new int[addressesToScan.size()];
				Object[] internalArrayRef = addressesToScan.array();
				// The backing array is read under the lock, and only the first size entries are
				// copied.
				for (int i = 0; i < addressesToScan.size(); i++)
				{
					result[i] = ((BInteger)internalArrayRef[i]).getInt();
				}
			}
		}
		return(result);	
	}
	
	private BBaudRate							currentScanBaudRate 	= null;	
	private Object								addressesToScanLock		= new Object();
	private Array<BInteger>						addressesToScan			= new Array(BInteger.class);		
	private BSimpleJob							activeChildJob		    = null;		
	private BAbstractMbusNetwork				networkRef;
	private double								baseProgress			= 0.0;
	private double								progressPerScan			= 100.0;
}
