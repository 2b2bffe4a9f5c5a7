/*
 * Writes outgoing messages for an MBus comm and keeps its MbusCommReceiver informed around each
 * write. In test mode nothing is written; the network's test string becomes a successful received
 * message that is passed to the comm's receive. Otherwise MBus messages warn the receiver before
 * the write and record the sent message after it.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.messages.MbusMessage;
import com.tridium.mbus.messages.MbusReceivedMessage;
import com.tridium.mbus.utils.MbusStringConvertor;

public class MbusCommTransmitter
    extends CommTransmitter
{
   /**
     * Method to write a message which is written by calling getBytes method.
     * @param message a message to write.
     */
  
    public void writeMessage(final Message message)
    {   
        // Check if the comm is in simulation mode
        if(getNetwork().getTestMode() != BMbusTestControl.inactive)
        {
            byte[] messageInput = MbusStringConvertor.calc(((BAbstractMbusNetwork) getComm().getNetwork()).getTestString());
            // oneShot clears the test mode, so only this write is simulated and later writes go
            // out normally.
            if (((BAbstractMbusNetwork) getComm().getNetwork()).getTestMode() == BMbusTestControl.oneShot)
            {
                ((BAbstractMbusNetwork) getComm().getNetwork()).setTestMode(BMbusTestControl.inactive);
            }
            final MbusReceivedMessage msg = new MbusReceivedMessage(messageInput);
            msg.setSuccessfulResponse(true);
            // receive runs on its own thread, so writeMessage returns without waiting for the
            // simulated reply to be handled.
            Thread simWriteThread = new Thread(new Runnable()
            {
                public void run()
                {
                    getComm().receive(msg);
                }
            });
            simWriteThread.start();
            return;
        }

        boolean mbusMessage = message instanceof MbusMessage;
        
        // The receiver is told before the write, so its reset time comes before any reply. It then
        // drops a partly read frame if that frame's last byte arrived more than its gap time
        // earlier.
        if (mbusMessage)
        {
            // Before sending the message, let's let the receiver know
            if(((MbusMessage)message).getHandleCorruptBuffers())
                ((MbusCommReceiver) getComm().getCommReceiver()).messagePendingTx();
            
        }

        super.writeMessage(message);
        
        // The receiver gets the sent message after the write to spot echoes and acknowledgements.
        // IMbusComm.messageSent is called only for MbusMessage instances.
        if (mbusMessage)
        {
            // Let the CommReceiver know which message was sent
            ((MbusCommReceiver) getComm().getCommReceiver()).messageSent((MbusMessage)message);
            
            if(getComm().getNetwork() != null)
                if(getComm().getNetwork().getLog().isTraceOn())
                    getComm().getNetwork().getLog().trace("Transmit request sent at baud speed where relevant " + ((MbusMessage)message).getMessageBaudRate());

        ((IMbusComm) getComm()).messageSent();
    }
  }
  
  /**
   * Set on the first getNetwork call and reused after that.
   */
  private BAbstractMbusNetwork networkCached = null;
  
  protected BAbstractMbusNetwork getNetwork()
  {
      if (networkCached == null)
          networkCached = (BAbstractMbusNetwork)getComm().getNetwork();
      
      return networkCached;
  }
}
