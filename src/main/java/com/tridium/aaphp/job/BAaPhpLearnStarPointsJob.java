package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpStarNetwork;
import com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam;
import com.tridium.aaphp.datatypes.BAaPhpStarAttribute;
import com.tridium.aaphp.enums.BAaPhpDataTypesEnum;
import com.tridium.aaphp.messages.AaPhpReadAttributeRequest;
import com.tridium.aaphp.messages.AaPhpReadAttributeResponse;
import com.tridium.aaphp.messages.AaPhpReadNextAttributeRequest;
import com.tridium.aaphp.messages.AaPhpReadNextAttributeResponse;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Learns the points of a star device by reading every attribute found in the
 * configured sub-unit, type, card, channel and sub-channel ranges.
 */
public class BAaPhpLearnStarPointsJob
  extends BSimpleJob
{
/*-
class BAaPhpLearnStarPointsJob
{
properties
{
  learnedPoints BFolder  default{[new BFolder()]}
  discoveryParameters BAaPhpLearnStarPointsParam default{[new BAaPhpLearnStarPointsParam()]}
}

topics
{
  learnedEntirePoint();
  
  
}
}
-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.aaphp.job.BAaPhpLearnStarPointsJob(2408470136)1.0$ @*/


  ////////////////////////////////////////////////////////////////
  // Property "learnedPoints"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code learnedPoints} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#getLearnedPoints
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#setLearnedPoints
   */
  public static final Property learnedPoints = newProperty(0, new BFolder(), null);
  
  /**
   * Get the {@code learnedPoints} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#learnedPoints
   */
  public BFolder getLearnedPoints() { return (BFolder)get(learnedPoints); }
  
  /**
   * Set the {@code learnedPoints} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#learnedPoints
   */
  public void setLearnedPoints(BFolder v) { set(learnedPoints, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "discoveryParameters"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code discoveryParameters} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#getDiscoveryParameters
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#setDiscoveryParameters
   */
  public static final Property discoveryParameters = newProperty(0, new BAaPhpLearnStarPointsParam(), null);
  
  /**
   * Get the {@code discoveryParameters} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#discoveryParameters
   */
  public BAaPhpLearnStarPointsParam getDiscoveryParameters() { return (BAaPhpLearnStarPointsParam)get(discoveryParameters); }
  
  /**
   * Set the {@code discoveryParameters} property.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#discoveryParameters
   */
  public void setDiscoveryParameters(BAaPhpLearnStarPointsParam v) { set(discoveryParameters, v, null); }

  //////////////////////////////////////////////////////////////////  
  // Topic "learnedEntirePoint"
  //////////////////////////////////////////////////////////////////  
  
  /**  
   * Slot for the {@code learnedEntirePoint} topic.
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#fireLearnedEntirePoint
   */  
  public static final Topic learnedEntirePoint = newTopic(4, null);

  /**  
   * Fire an event for the {@code learnedEntirePoint} topic.     
   * @see com.tridium.aaphp.job.BAaPhpLearnStarPointsJob#learnedEntirePoint  
   */  
  public void fireLearnedEntirePoint(BValue event) { fire(learnedEntirePoint, event, null); }

////////////////////////////////////////////////////////////////  
// Type    
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAaPhpLearnStarPointsJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BAaPhpLearnStarPointsJob()
  {
  }
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  public BAaPhpLearnStarPointsJob(BAaPhpDevice aaphpDev, BAaPhpLearnStarPointsParam learnPointsParam)
  {
    this.aaphpDev = aaphpDev;
    // The device's network is cast to the star network type, so this job only works for devices on
    // a star network.
    this.aaphpNet = (BAaPhpStarNetwork)aaphpDev.getAaPhpNetwork();
    unit = aaphpNet.translateAddress(aaphpDev.getAddress());
    
    fromSubUnit = learnPointsParam.getFromSubUnit();
    toSubUnit = learnPointsParam.getToSubUnit();
    fromCard = learnPointsParam.getFromCard();
    toCard = learnPointsParam.getToCard();
    fromChannel = learnPointsParam.getFromChannel();
    toChannel = learnPointsParam.getToChannel();
    fromSubChannel = learnPointsParam.getFromSubChannel();
    toSubChannel = learnPointsParam.getToSubChannel();
    
    // Extract individual fundamental types (by changing flags to individual enums)
    fundamentalTypes = (BAaPhpDataTypesEnum[]) learnPointsParam.getFundamentalTypes().getEnumValues().getChildren(BAaPhpDataTypesEnum.class);
    fromTypeId = 0;
    toTypeId = fundamentalTypes.length - 1;
    // Counts are inclusive ranges. The nbrPer values are the strides of a nested loop in the order
    // subunit, type, card, channel, sub-channel; for example 2 channels and 3 sub-channels give
    // nbrPerCard = 6.
    nbrSubChannels = toSubChannel - fromSubChannel + 1;
    nbrChannels = toChannel - fromChannel + 1;
    nbrCards = toCard - fromCard + 1;
    nbrTypeIds = toTypeId - fromTypeId + 1;
    nbrSubUnits = toSubUnit - fromSubUnit + 1;
    nbrPerSubChannel = 1;
    nbrPerChannel = nbrSubChannels * nbrPerSubChannel;
    nbrPerCard = nbrChannels * nbrPerChannel;
    nbrPerTypeId = nbrCards * nbrPerCard;
    nbrPerSubUnit = nbrTypeIds * nbrPerTypeId;
    // The total number of reads for the whole scan, used as the denominator for every progress
    // figure.
    necessaryLearnAttempts = nbrSubUnits * nbrPerSubUnit;
    
    setDiscoveryParameters(learnPointsParam);
  }

  ////////////////////////////////////////////////////////////////
  // run
  ////////////////////////////////////////////////////////////////
  @Override
  public void run(Context cx) throws Exception
  {
    logMessage(BAaPhpDevice.LEXICON.getText("discovery.start", new Object[]{ new Integer(necessaryLearnAttempts)}));
    
    startTick = Clock.ticks();
    learnSubUnits();
    logMessage(BAaPhpDevice.LEXICON.getText("discovery.complete", new Object[]{ BRelTime.toString(Clock.ticks() - startTick) }));
  }


  private void learnSubUnits()
  {
    subUnit = fromSubUnit;
    while (subUnit <= toSubUnit)
    {
      // Either sub-unit exception ends work on that sub-unit and moves straight to the next one,
      // skipping its remaining types and cards.
      try
      {
        learnDataTypes();
      }
      catch (SubUnitNotInMapException e)
      {
      }
      catch (BadSubUnitNumberException e)
      {
      }
      finally
      {
        // The finally block reports the whole sub-unit as done, even when it was abandoned early
        // by one of the exceptions.
        int pointsSoFar = (subUnit + 1 - fromSubUnit) * nbrPerSubUnit;
        progress((int) ((double) pointsSoFar / necessaryLearnAttempts * 100));
      }
      subUnit++;
    }
  }

  private void learnDataTypes() 
    throws SubUnitNotInMapException, 
    BadSubUnitNumberException
  {
    typeId = fromTypeId;
    while (typeId <= toTypeId)
    { 
      // No estimate is made on the first type: at that point no reads have happened yet, so
      // pointsSoFar may be zero and the division would be meaningless.
      if (typeId > fromTypeId)
      {
        timedJobMessage();
      }
      
      learnCards();
      typeId++;
    }
  }
  
  private void learnCards() 
    throws SubUnitNotInMapException, 
                                     BadSubUnitNumberException
  {
    card = fromCard;
    while (card <= toCard)
    {
      try
      {
        learnChannels();
      }
      catch (NoCardException e)
      {
        // no card in this slot, go on with the next one
      }
      card++;
    }
  }
  
  private int getPointsSoFar()
  {
    // This is a mixed-radix position in the nested loops, for example subunit 1 with nbrPerSubUnit
    // 24, plus channel 1 with nbrPerChannel 3, gives 27.
    return (subUnit - fromSubUnit) * nbrPerSubUnit
        + (typeId - fromTypeId) * nbrPerTypeId
        + (card - fromCard) * nbrPerCard
        + (channel - fromChannel) * nbrPerChannel
        + (subChannel - fromSubChannel) * nbrPerSubChannel;
  }
  
  private void updateProgress()
  {
    progress((int) ((double) getPointsSoFar() / necessaryLearnAttempts * 100));
  }
  
    
  private void learnChannels() 
    throws SubUnitNotInMapException, 
    BadSubUnitNumberException,
    NoCardException
  {
    channel = fromChannel;
    while (channel <= toChannel)
    {      
      learnSubChannels();
      channel++;
    }
  }
  
  private void learnSubChannels() 
    throws SubUnitNotInMapException, 
    BadSubUnitNumberException, 
    NoCardException
  {
    subChannel = fromSubChannel;
    while (subChannel <= toSubChannel)
    {
      // Progress is updated before the read, so it counts only the points already finished.
      updateProgress();
      learnPoint();
      subChannel++;
    }
  }
  
  long numPriorGuesses = 0;
  long prev1 = 0;
  long prev2 = 0;
  long prev3 = 0;
  final static String MSG_KEY = "discovery.update";    //DO NOT TRANSLATE
  
  // Logs the estimated remaining time, averaged over the last few estimates.
  void timedJobMessage()
  {    
    double pointsSoFar = getPointsSoFar();
    // Elapsed ticks divided by the points done so far, times the points left: 1000 ticks for 10 of
    // 40 points gives 3000.
    long firstGuess = (long) ( (Clock.ticks() - startTick) 
    / pointsSoFar 
    * (necessaryLearnAttempts - pointsSoFar) );
    long guess = firstGuess;
    
    try
    {
      if (numPriorGuesses == 1)
      {
        guess = (guess + prev1) / 2;
      }
      else
      if (numPriorGuesses == 2)
      {
        guess = (guess + prev1 + prev2) / 3;
      }
      else
      if (numPriorGuesses >= 3)
      {
        guess = (guess + prev1 + prev2 + prev3) / 4;
      }
      
      // An estimate is logged only once three earlier guesses exist, so the first three calls just
      // seed the history.
      if (numPriorGuesses > 2)
      {
        Object[] arg = {BRelTime.toString(guess)};
        String jobMsg = BAaPhpDevice.LEXICON.getText(MSG_KEY, arg);
        logMessage(jobMsg);
      }
    }
    finally
    {
      numPriorGuesses++;
      prev3 = prev2;
      prev2 = prev1;
      prev1 = firstGuess;
    }
  }
  
  /**
   * This holds the attribute name of the main point's first read. When the read-next chain returns
   * to this name, it has wrapped around.
   */
  String defaultAttr = "CV";    //DO NOT TRANSLATE
  
  static final String BAD_SUBUNIT_NBR = "BadSubunitNumber";    //DO NOT TRANSLATE
  static final String SUBUNIT_NOT_IN_MAP = "SubunitNotInMap";    //DO NOT TRANSLATE
  static final String NO_CARD = "NoCard";    //DO NOT TRANSLATE
  static final String BAD_TYPE = "BadType";    //DO NOT TRANSLATE
  static final String BAD_CHANNEL = "BadChannel";    //DO NOT TRANSLATE
  
  
  
  String recycledAaPhpOrd;
  
  private void learnPoint() throws SubUnitNotInMapException, BadSubUnitNumberException, NoCardException
  {
    recycledStarAttrib.setSubUnit(subUnit);
    recycledStarAttrib.setCard(card);
    recycledStarAttrib.setChannel(channel);
    recycledStarAttrib.setSubChannel(subChannel);
    recycledStarAttrib.setFundamentalType(fundamentalTypes[typeId]);
    // A blank attribute is used for the first read of each point, so the device returns that
    // point's first attribute.
    recycledStarAttrib.setAttr("  ");    //DO NOT TRANSLATE
    
    learnPoint(getLearnedPoints());
  }
  
  class BadSubUnitNumberException
  extends Exception {}
  class SubUnitNotInMapException
  extends Exception {}
  class NoCardException
  extends Exception {}  
  class BadTypeException
  extends Exception {}
  class BadChannelException
  extends Exception {}
  
  /**
   * The parent decides the nesting: a folder receives main points, while a star attribute receives
   * that point's extra attributes.
   */
  private void learnPoint(BComponent parent) 
    throws SubUnitNotInMapException, 
    BadSubUnitNumberException, 
    NoCardException
  {
    if (isAlive())
    {
      // Put this in class variable so we don't have to create more objects.
      recycledAaPhpOrd = recycledStarAttrib.getAaPhpOrd();
      
      AaPhpReadAttributeRequest req = new AaPhpReadAttributeRequest(unit, recycledAaPhpOrd);
      AaPhpReadAttributeResponse rsp = (AaPhpReadAttributeResponse) aaphpNet.sendSync(req);
      
      if (rsp != null)
      {
        if (rsp.isError())
        {
          // Error texts are matched ignoring case. Any other error text, and a null response, skip
          // this point without error.
          if ( rsp.getErrorMsg().equalsIgnoreCase(SUBUNIT_NOT_IN_MAP))
          {
            throw new SubUnitNotInMapException();
          }
          else
          if (rsp.getErrorMsg().equalsIgnoreCase(BAD_SUBUNIT_NBR))
          {
            throw new BadSubUnitNumberException();
          }
          else
          if (rsp.getErrorMsg().equalsIgnoreCase(NO_CARD))
          {
            throw new NoCardException();
          }
        } // there was an error
        else
        {
          processLearnedPoint(parent, rsp);
        }
      } // there was a response
    } // the job is still alive
    else if (getJobState() == BJobState.canceled || getJobState() == BJobState.canceling)
    {
      throw new JobCancelException();
    }
  }
  
  private void processLearnedPoint(BComponent parent, AaPhpReadAttributeResponse rsp)
  {
    String learnName = recycledStarAttrib.getFundamentalType().getDisplayTag(null)
    + '_' + Integer.toString(recycledStarAttrib.getCard(), 16)    //DO NOT TRANSLATE
    + '_' + Integer.toString(recycledStarAttrib.getChannel(), 16);    //DO NOT TRANSLATE
    
    learnName = learnName + '_' + rsp.getAttributeName();    //DO NOT TRANSLATE
    learnName = SlotPath.escape(learnName);
    
    BAaPhpStarAttribute learnedPoint = (BAaPhpStarAttribute) recycledStarAttrib.newCopy();
    learnedPoint.setRawDataHex(rsp.getRawDataHex());
    learnedPoint.setNumericEncodingType(rsp.getEncodingValue());
    learnedPoint.setAttr(rsp.getAttributeName());
    learnedPoint.setDiscoverValue(rsp.getAttrConv().getStringVal(null));
    
    // The trailing '?' asks add to make the name unique, so repeated names such as the same card,
    // channel and attribute under different sub-units do not clash.
    parent.add(learnName + '?', learnedPoint, 0, rsp.getAttrConv().getDefaultFacets(), null);    //DO NOT TRANSLATE
    heartbeat();
    
    if (parent instanceof BFolder)
    {
      // The default attribute is set only at the top level, so nested attributes are compared
      // against the main point's first attribute.
      defaultAttr = rsp.getAttributeName();
      learnAttributes(learnedPoint);
    }
    else
    if (parent instanceof BAaPhpStarAttribute)
    {
      learnAttributes((BAaPhpStarAttribute) parent);
    }
    else
    {
      throw new IllegalArgumentException("The given parent should be been a BFolder or BAaPhpStarAttribute. Please have my program fixed."); //DO NOT TRANSLATE
    }
  }
  
  private void learnAttributes(BAaPhpStarAttribute mainCvAttrib)
  {
    AaPhpReadNextAttributeRequest req = new AaPhpReadNextAttributeRequest(unit, recycledAaPhpOrd);
    AaPhpReadNextAttributeResponse rsp = (AaPhpReadNextAttributeResponse) aaphpNet.sendSync(req);
    
    // Processing an attribute calls back into this method, so the chain recurses once per
    // attribute until it sees the default or a blank name. A null or error reply ends it without
    // firing learnedEntirePoint.
    if ((rsp != null && !rsp.isError()) && rsp.getNextAaPhpOrd() != null)
    {
      if (rsp.getAttributeName().equals(defaultAttr)
          || rsp.getAttributeName().trim().length() == 0)
      {
        // Finished learning attributes,
        // return and learn the next point
        fireLearnedEntirePoint(BString.DEFAULT);
      }
      else
      {
        // Learn the attribute and loop back to here.
        recycledStarAttrib.setAttr(rsp.getAttributeName());
        // The ORD is refreshed so the next read-next request starts from this attribute.
        recycledAaPhpOrd = recycledStarAttrib.getAaPhpOrd();
        processLearnedPoint(mainCvAttrib, rsp);
      }
    }
  }
  
  private void logMessage(String message)
  {
    log().message(message);
    
    if (aaphpNet != null)
    {
      int severity = aaphpNet.getLog().getSeverity();
      aaphpNet.getLog().setSeverity( 1 );
      aaphpNet.getLog().message("Learn Star Points Job:"+message);    //DO NOT TRANSLATE
      aaphpNet.getLog().setSeverity( severity );
    }
  }

////////////////////////////////////////////////////////////////  
// private member data
////////////////////////////////////////////////////////////////
  
  BAaPhpStarAttribute recycledStarAttrib = new BAaPhpStarAttribute();
  BAaPhpStarNetwork aaphpNet;
  BAaPhpDevice aaphpDev;
  
  int unit;
  int subUnit;                              // loop counter variable.
  int fromSubUnit;                          // In from learn parameter
  int toSubUnit;                            // In from learn parameter
  int nbrSubUnits;                          // computed
  int nbrPerSubUnit;                        // computed
  
  int card;                                 // loop counter variable.
  int fromCard;                             // In from learn parameter
  int toCard;                               // In from learn parameter
  int nbrCards;                             // computed
  int nbrPerCard;                           // computed
  
  int channel;                              // loop counter variable.
  int fromChannel;                          // In from learn parameter
  int toChannel;                            // In from learn parameter
  int nbrChannels;                          // computed
  int nbrPerChannel;                        // computed
  
  int subChannel;                           // loop counter variable.
  int fromSubChannel;                       // In from learn parameter
  int toSubChannel;                         // In from learn parameter
  int nbrSubChannels;                       // computed
  int nbrPerSubChannel;                     // computed
  
  BAaPhpDataTypesEnum[] fundamentalTypes;   // computed
  int typeId = 0;                           // loop counter variable
  int fromTypeId;                           // computed
  int toTypeId;                             // computed
  int nbrTypeIds;                           // computed
  int nbrPerTypeId;                         // computed
  
  int numLearnAttempts = 0;                 // unused
  int necessaryLearnAttempts;               // computed, for progress indicator
  long startTick = 0;                            // set when the job starts running
}
