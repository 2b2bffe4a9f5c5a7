/*
 * Turns message texts read from the parent device into Niagara offnormal alarms and carries
 * acknowledgements back to the device. readAaPhpAlarms fetches all messages. Each reply of type
 * '=' updates three shared fields (text, facets, event time), which generateAlarm reads and then
 * clears, so each event reply raises one alarm. Transaction alarms store their transaction id in
 * the alarm facets, and doAckAlarm later reads that id to acknowledge on the device through a
 * posted task before acking in Niagara. started must run first, because it creates the
 * AlarmSupport used for raising and acking.
 */
package com.tridium.aaphp.util;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.messages.AaPhpAckTransactionAlarmReq;
import com.tridium.aaphp.messages.AaPhpAckTransactionAlarmResponse;
import com.tridium.aaphp.messages.AaPhpReadMessageTextRequest;
import com.tridium.aaphp.messages.AaPhpReadMessageTextResponse;

import java.util.logging.Level;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reads the native event messages of the parent AaPhp device and forwards
 * them as Niagara alarms.
 */ 
public class BAaPhpNativeEventsProcessor extends BAlarmSourceInfo implements BIAlarmSource
{
//region Action "ackAlarm"

  public BBoolean ackAlarm(BAlarmRecord alarmRecord) { return (BBoolean)invoke(ackAlarm,alarmRecord,null); }

  /**
   * Invoking this action runs doAckAlarm with the given alarm record.
   */
  public static final Action ackAlarm = newAction(5,new BAlarmRecord(),null);

//endregion

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAaPhpNativeEventsProcessor.class);

//endregion

  AlarmSupport alarmSupport;
  /**
   * These fields are shared between the process methods and generateAlarm. readAaPhpAlarms is
   * synchronized, so only one batch of replies uses them at a time.
   */
  String nextAlarmText="";
  BFacets aaphpEventFacets=null;
  BAbsTime aaphpEventTime=null;

  public void started()
  {
    alarmSupport = new AlarmSupport(this,this);
  }

  /**
   * Restricting the parent to BAaPhpDevice keeps the cast in getAaPhpDevice valid.
   */
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAaPhpDevice;
  }

  public BAaPhpDevice getAaPhpDevice()
  {
     return (BAaPhpDevice) getParent();
  }

  public BAaPhpNetwork getAaPhpNetwork()
  {
     return (BAaPhpNetwork) getAaPhpDevice().getNetwork();
  }

  /**
   * Returns false only when readAllMessages gives null; an empty array still counts as a read that
   * found no alarms.
   */
  public synchronized boolean readAaPhpAlarms()
  {
     BAaPhpDevice device = getAaPhpDevice();
     final AaPhpReadMessageTextResponse[] replies = 
                               AaPhpReadMessageTextRequest.readAllMessages(getAaPhpNetwork(),
                                                                           getAaPhpNetwork().translateAddress(device.getAddress()));

     if( replies != null )
     {
        processReplies(replies);
     }
     return (replies != null);
  }
  
  private void generateAlarm()
  {
    try {
       BFacets niagaraAlarmFacets = BFacets.make("msgText",nextAlarmText);
       // Facets start with msgText and are merged with the event facets when present.
       if( aaphpEventFacets != null )
       {
          niagaraAlarmFacets = BFacets.make(niagaraAlarmFacets,aaphpEventFacets);
       }
       this.alarmSupport.newOffnormalAlarm(niagaraAlarmFacets);
    } catch( Exception e ) {
       getAaPhpDevice().getNetwork().getLogger().log(Level.SEVERE,"Error forwarding AaPhp alarm to Niagara AX",e);
    } finally {
       // The finally block clears all three fields even when raising the alarm fails, so one
       // event's data is never carried into the next alarm.
       aaphpEventFacets = null;
       nextAlarmText = "";
       aaphpEventTime = null;
    }
  }

  private void processAaPhpTransactionAlarm(AaPhpReadMessageTextResponse aaphpAlarmRsp)
  {
     // The event time is kept only for structured transactions. The transaction id is stored under
     // "transaction", the key doAckAlarm reads back.
     aaphpEventTime = aaphpAlarmRsp.isStructuredTransaction() ? aaphpAlarmRsp.getAbsTime() : null;
     aaphpEventFacets = BFacets.make("transaction",BInteger.make(aaphpAlarmRsp.getTransactionId()),
                                     "aaphpTime",aaphpEventTime);
     nextAlarmText = aaphpAlarmRsp.getMessageText();
  }

  private void processAaPhpContinuationMsg(AaPhpReadMessageTextResponse aaphpContinuationRsp)
  {
     // Appends to whatever text is held. Since generateAlarm clears the text after each event, a
     // continuation reply gives an alarm text of "\r\n" followed by its own text.
     nextAlarmText += "\r\n"+aaphpContinuationRsp.getText();
  }

  private void processAaPhpUnrestrictedEvent(AaPhpReadMessageTextResponse aaphpUnrestrictedMsgRsp)
  {
     this.aaphpEventTime = null;
     this.aaphpEventFacets = null;
     this.nextAlarmText = aaphpUnrestrictedMsgRsp.getMessageText();
  }

  private static boolean isAaPhpEvent(AaPhpReadMessageTextResponse eventRsp)
  {
     // Only replies of type '=' are events; all other replies are skipped.
     return eventRsp.getResponseType() == '=';
  }

  private void processAaPhpEvent(AaPhpReadMessageTextResponse aaphpEvtRsp)
  {
     if( aaphpEvtRsp.isTransaction() )
     {
        processAaPhpTransactionAlarm(aaphpEvtRsp);
     }
     else if(aaphpEvtRsp.isContinuation() )
     {
        processAaPhpContinuationMsg(aaphpEvtRsp);
     }
     else if( aaphpEvtRsp.isUnrestricted() )
     {
        processAaPhpUnrestrictedEvent(aaphpEvtRsp);
     }
     // Runs for every event reply, including continuations and replies that match none of the
     // three tests. Those that match none raise an alarm from the cleared fields.
     generateAlarm();
  }


  private void  processReply(AaPhpReadMessageTextResponse thisRsp)
  {
      if( isAaPhpEvent(thisRsp) )
      {
         processAaPhpEvent(thisRsp);
      }
  }
  
  private void processReplies(AaPhpReadMessageTextResponse[] aaphpReplies)
  {
     for(int i=0; i<aaphpReplies.length; i++)
     {
        processReply(aaphpReplies[i]);
     }
  }

  public BBoolean doAckAlarm(BAlarmRecord alarmRecord)
  {
     // Alarms without a transaction facet, such as unrestricted events, are not sent to the device
     // and return TRUE at once.
     BInteger alarmTransaction = (BInteger)alarmRecord.getAlarmData().get("transaction");
     if( alarmTransaction == null )
     {
        return BBoolean.TRUE;
     }
  
     final int transaction = alarmTransaction.getInt();
     final BAaPhpNetwork aaphpNet = (BAaPhpNetwork)getAaPhpDevice().getNetwork();
     // unitNumber and transaction are final locals so that the posted Runnable can use them after
     // this method returns.
     final int unitNumber = aaphpNet.translateAddress(getAaPhpDevice().getAddress());
  
     // The device acknowledgement is sent asynchronously; the Niagara alarm is acked once the device confirms
     aaphpNet.post(new Runnable()
     {
       @Override
       public void run()
       {
          AaPhpAckTransactionAlarmReq   req = new AaPhpAckTransactionAlarmReq(unitNumber, transaction);
          AaPhpAckTransactionAlarmResponse    rsp = (AaPhpAckTransactionAlarmResponse) aaphpNet.sendSync(req);
          // A null response is logged as a timeout, and the Niagara alarm stays unacknowledged.
          if( rsp == null )
          {
              aaphpNet.getLog().error("AaPhp Timeout. Unable to acknowledge alarm "+
                                      "transaction from device "+unitNumber+". "+
                                      "AaPhp transaction id="+transaction);
          }
          else if( rsp.isError() )
          {
              aaphpNet.getLog().error("AaPhp Error. Unable to acknowledge alarm "+
                                      "transaction from device "+unitNumber+". "+
                                      "AaPhp transaction id="+transaction+". "+
                                      "AaPhp error ="+rsp.getErrorMsg());
          }
          else try
          {
             // Only a device response that is neither null nor an error leads to the Niagara
             // acknowledgement.
             alarmSupport.ackAlarm(alarmRecord);
          } catch( Exception exc ) {
              aaphpNet.getLog().error("Niagara AX alarming error. Unable to acknowlege "+
                                      "alarm transaction from device "+unitNumber+" "+
                                      ",aaphp tranaction="+transaction,
                                      exc);
          }
       }
     });
     // Returns FALSE while the device acknowledgement is still pending in the posted task.
     return BBoolean.FALSE;
  } 
}
