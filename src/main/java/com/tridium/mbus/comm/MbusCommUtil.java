package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusMessage;

import javax.baja.serial.BSerialHelper;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

/**
 * Collection of Communication helper routines for MBus
 */
public final class MbusCommUtil
{
    
	// The minimum allowed sleep time in between messages
	public final static long MIN_SLEEP_TIME = 20;
	 
    /**
     * Request a response from a device on the MBus network. 
     *  
     * @param comm - representing a the source instigating the request
     * @param msg - message to send (includes baud rate info at source)
     * @param responseTimeout - relative time to wait for a response before failing the transmit 
     * @param retryCount - the number of transmission attempts to make if the message is unsuccessful 
     * @throws BasicException
     */
    public static Message transmit(Comm comm, Message msg, BRelTime responseTimeout, int retryCount)
    	throws BasicException
    {
    	if (msg == null) return null;
    	
    	// set network baud rate, if ip comm there is no network baud rate
    	if ((msg instanceof MbusMessage)&&(!(comm instanceof MbusSocketComm)))
    	{
        	// Extract the message to the internal representation
    		MbusMessage internalMessage = (MbusMessage) msg;
   
    		// Check that the baud rate being used by the network matches the baud rate 
    		// of the data being sent, if not then the baud rate of the network should be
    		// changed to match, allowing the data to be sent using the correct data rate
    		if (comm.isCommStarted())
    		{
        	    // The serial port is reconfigured only while the comm is running, and only when
        	    // the message rate differs. Socket comms are skipped because they have no baud
        	    // rate.
        	    BSerialHelper portConfig = ((BSerialNetwork) comm.getNetwork()).getSerialPortConfig();

        		BMbusBaudRate currentBaudRate = (BMbusBaudRate) portConfig.getBaudRate(); 
    		
        		BMbusBaudRate messageBaudRate = internalMessage.getMessageBaudRate();
    		
        		if (!messageBaudRate.equals(currentBaudRate))
            	    portConfig.setBaudRate(messageBaudRate);
    		}
    	}
 
    	// Handle synchronising transmitter to ensure that required inter-message spacing is observed
    	((IMbusComm) comm).performNetworkInterMessageDelay();

    	// Request data and receive the response
        Message recMsg = performTransmit(comm, msg, responseTimeout, retryCount);
    	
        // return the reply
    	return recMsg;
    }
    
    /**
     * Perform the required delay between messages on a per network basis.
     * Allows for the time between the previous transmission / receive pair
     * and the next transmission to ensure that the specified comm delay 
     * has been observed
     * 
     * @param systemComm - the comm object representing the network 
     *                     on which to perform the delay transaction 
     *                     (between the prior message and the current)
     */
    public static void performNetworkInterMessageDelay(Comm systemComm)
    {
        performNetworkInterMessageDelay(systemComm, MIN_SLEEP_TIME);
    }

    /**
     * Like the above, but with the ability to change the specified
     * minimum inter-message sleep time.
     */
    public static void performNetworkInterMessageDelay(Comm systemComm, long minSleepTime)
    {
        // Whichever is larger wins, the network inter-message delay or the minimum sleep, counting
        // time already passed since the last message. Example: a delay of 12000 with 5000 ticks
        // passed sleeps 7000.
        long minDelay = ((BAbstractMbusNetwork) systemComm.getNetwork()).getActiveTxTimings().intermessageDelay;

        // Make sure a previous message operation has taken place
        long lastMsgTicks = ((IMbusComm) systemComm).getLastMessageTicks();

        // No earlier message has been recorded, so there is nothing to space from and no wait is
        // made.
        if (lastMsgTicks <= 0)
            return;

        long difference = Clock.ticks() - lastMsgTicks;

        // Sleep for the larger delay
        long sleepTime = Math.max(minSleepTime - difference,  // Minimum time to wait to avoid busy looping
        		                  minDelay - difference);     // Minimum inter-message time (set in MBus Comms object)
        
        // Sleep for a defined period, if appropriate
        if (sleepTime > 0)
        {
            try
            {
                Thread.sleep(sleepTime);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Perform the message enquiry to the specified transport
     * This performs the initial enquiry only, any further interrogation
     * to logically group responses is determined by the specific comm protocol in use
     * 
     * @param comm - a comm reference (will require casting to utilise any specific lower level methods)
     * @param msg - the message to send providing the data to send
     * @param responseTimeout - the relative time to wait for a response before timing out
     * @param retryCount - the number of retries after the first attempt
     * @return Message - the response message captured
     * @throws BasicException
     */
    private static Message performTransmit(Comm comm, Message msg, BRelTime responseTimeout, int retryCount)
    	throws BasicException
    {   
        if(!msg.getResponseExpected())
        {   
            // FireForget
            comm.transmitNoResponse(msg);
            return null;
        }

        BasicException e = null;
        Message respMsg = null;
        
        // Perform a retry (using the transmitter) until nomially successful or count exceeded
        try
        {     
            // With retryCount 2 there are three attempts; the loop stops at the first successful
            // response.
            for (int i = 0; i < retryCount + 1; i++)
            {
                respMsg = ((IMbusComm) comm).processNetworkTransmit(msg, responseTimeout);
                if (respMsg != null && respMsg.getSuccessfulResponse())
                    break;
            }

            // A null response after all attempts raises no exception and is returned as null.
            if (respMsg != null && !respMsg.getSuccessfulResponse())
            {
                String failMsg = "Unsuccessful response for request message sent.";
                e = new BasicException(failMsg);
            }
        }
        catch (BasicException se)
        {
            e = se;
        }
  
        // Failures are only traced, not thrown; the caller gets the last unsuccessful response or
        // null.
        if (e != null)
        {
            if (e instanceof BasicException)
            {
                if (comm.getNetwork().getLog().isTraceOn())
                    comm.getNetwork().getLog().trace("Comm sendRequest exception: ", e);
            }
            else
                // Let it be caught by the transmitter
                throw e;
        }

        return respMsg;
    }
}
