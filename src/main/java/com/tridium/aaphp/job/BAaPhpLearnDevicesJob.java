/*
 * Discovers devices on a network and keeps one entry per device in the learnedDevices folder,
 * keyed by a name derived from its unit number. run first tries a single WhoAreYou request when
 * the learn parameter enables it; a response adds its star unit number and ends the job. Otherwise
 * every address from the parameter's from to to is probed with SayHello, adding entries for
 * responders, removing entries for silent addresses, and reporting progress. The network and
 * parameter come only from the two-argument constructor, since the no-argument one leaves both
 * null.
 */
package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.datatypes.BAaPhpLearnDeviceEntry;
import com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter;
import com.tridium.aaphp.messages.AaPhpSayHelloRequest;
import com.tridium.aaphp.messages.AaPhpSayHelloResponse;
import com.tridium.aaphp.messages.AaPhpWhoAreYouRequest;
import com.tridium.aaphp.messages.AaPhpWhoAreYouResponse;
import com.tridium.aaphp.util.AaPhpTextUtil;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Learns the devices on an AaPhp network, either with a single WhoAreYou
 * request or by saying hello to each address of the configured range.
 */
public class BAaPhpLearnDevicesJob
  extends BSimpleJob
{
/*-
class BAaPhpLearnDevicesJob
{
properties
{
  learnedDevices BFolder  default{[new BFolder()]} 
}
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.aaphp.job.BAaPhpLearnDevicesJob(2538536351)1.0$ @*/

  ////////////////////////////////////////////////////////////////
  // Property "learnedDevices"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code learnedDevices} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnDevicesJob#getLearnedDevices
   * @see com.tridium.aaphp.job.BAaPhpLearnDevicesJob#setLearnedDevices
   */
  public static final Property learnedDevices = newProperty(7, new BFolder(), null);
  
  /**
   * Get the {@code learnedDevices} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnDevicesJob#learnedDevices
   */
  public BFolder getLearnedDevices() { return (BFolder)get(learnedDevices); }
  
  /**
   * Set the {@code learnedDevices} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnDevicesJob#learnedDevices
   */
  public void setLearnedDevices(BFolder v) { set(learnedDevices, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAaPhpLearnDevicesJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final String TWO_ZEROS = "00";    //DO NOT TRANSLATE
  private static final String LEARN_NAME_PREFIX = "Device";    //DO NOT TRANSLATE
  
  final BAaPhpNetwork aaphpNet;
  final BAaPhpLearnDevicesParameter learnParameter;
  
  /////////////////////////////////////////////////////////////////////  
  // Constructor  
  ///////////////////////////////////////////////////////////////////// 
  public BAaPhpLearnDevicesJob()
  {
    aaphpNet = null;
    learnParameter = null;
  }
  
  public BAaPhpLearnDevicesJob(BAaPhpNetwork net, BAaPhpLearnDevicesParameter learnParameter)  
  {
    this.aaphpNet = net;
    this.learnParameter = learnParameter;
  }

  /////////////////////////////////////////////////////////////////////  
  // Access 
  /////////////////////////////////////////////////////////////////////  
 
  AaPhpWhoAreYouResponse sendWhoAreYou()
  {
    return (AaPhpWhoAreYouResponse)aaphpNet.sendSync(new AaPhpWhoAreYouRequest());
  }
  
  String getLearnName(int unitNumberAddress)
  {
    // The lowercase hex digits of the unit number get "00" in front and are passed to
    // truncateRight with length 2, e.g. unit 10 gives "00a" before truncation.
    return LEARN_NAME_PREFIX + AaPhpTextUtil.truncateRight(TWO_ZEROS + Integer.toString(unitNumberAddress, 16), 2);
  }
  
  void addLearnedDevice(int unitNumberAddress)
  {
    String learnName = getLearnName(unitNumberAddress);
    // A name that is already present keeps its existing entry and logs nothing, so a repeated run
    // or duplicate reply adds no second slot.
    if ( getLearnedDevices().get(learnName) == null )
    {
      getLearnedDevices().add(learnName, new BAaPhpLearnDeviceEntry(unitNumberAddress, learnName));
      logMessage("found device " + unitNumberAddress);
    }
  }

  void removeLearnedDevice(int unitNumberAddress)
  {
    String learnName = getLearnName(unitNumberAddress);
    // Only a present entry is removed, so a device learned earlier but silent now drops out of the
    // folder.
    if ( getLearnedDevices().get(learnName) != null )
      getLearnedDevices().remove(learnName);
  }
  
  void doExhaustiveLearn(int i, int from, int to, BRelTime timeout)
  {
    AaPhpSayHelloRequest req = new AaPhpSayHelloRequest(aaphpNet.translateAddress(i));
    // A null response is taken as no device at this address.
    AaPhpSayHelloResponse rsp = (AaPhpSayHelloResponse)aaphpNet.sendSync(req, timeout, 0); 
    
    if ( rsp == null )
      removeLearnedDevice(i);
    else  
      addLearnedDevice(i);

    // Percent done within the range, e.g. from 1, to 11, i 6 gives 5/10*100 = 50; when from equals
    // to the float division is 0/0, NaN, which the int cast turns into 0.
    progress( (int)((float)(i-from)/(to-from)*100F));
  }

  ///////////////////////////////////////////////////////////////////////////
  // DISCOVERY
  ///////////////////////////////////////////////////////////////////////////  

  boolean doWhoAreYouLearn()
  {
    AaPhpWhoAreYouResponse whoAreYouRsp = sendWhoAreYou();
    
    if ( whoAreYouRsp != null )
    {
      // The star unit number in the reply is used as the device's address.
      addLearnedDevice(whoAreYouRsp.getStarUnitNumber());
      return true;
    }
    
    return false;
  }
  
  boolean doQuickWhoAreYouLearn()
  {
    // With WhoAreYou disabled the result is false, so run falls through to the exhaustive scan.
    if ( learnParameter.getSendWhoAreYou() )
    {
      return doWhoAreYouLearn();
    }
    
    return false;
  }
  
  void doExhaustiveLearn()
  {
    logMessage("exhaustive learn");
    
    BRelTime timeout = learnParameter.getTimeout();
    int from = learnParameter.getFrom();
    int to = learnParameter.getTo();
    
    // Both ends of the range are inclusive.
    for(int i=from; i<=to; ++i)
    {
      // An address is skipped while the job isn't alive; a canceling or canceled state instead
      // ends the whole scan by throwing JobCancelException.
      if ( this.isAlive() )
      {
        doExhaustiveLearn(i, from, to, timeout);
      }
      else if ( this.getJobState() == BJobState.canceling || 
                this.getJobState() == BJobState.canceled 
              ) 
      {
        throw new JobCancelException(); 
      }
    }
  }
  
  public void run(Context cx) throws Exception
  {
    logMessage("starting");
    
    // The exhaustive scan runs only when the quick learn is off or got no response.
    if ( !doQuickWhoAreYouLearn() )
    {
      doExhaustiveLearn();  
    }
  }

  private void logMessage(String message)
  {
    log().message(message);
    
    // aaphpNet is null when the no-argument constructor was used, so only the job's own log gets
    // the message.
    if (aaphpNet != null)
    {
      int severity = aaphpNet.getLog().getSeverity();
      // The network log's severity is set to 1 just for this message, then restored from the saved
      // value so its configured level is unchanged.
      aaphpNet.getLog().setSeverity( 1 );
      aaphpNet.getLog().message("Learn PHP Devices Job:"+message);
      aaphpNet.getLog().setSeverity( severity );
    }
  }
}
