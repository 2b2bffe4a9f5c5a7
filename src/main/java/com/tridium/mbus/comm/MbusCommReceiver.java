package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.mbus.messages.MbusMessage;
import com.tridium.mbus.messages.MbusReceivedMessage;
import com.tridium.mbus.messages.MbusReqUd1Message;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.utils.MbusCrcGenerator;
import com.tridium.mbus.utils.MbusToolkit;

import java.net.SocketException;

import javax.baja.log.Log;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

/**
 * Implementation of a generic MBus BCommReceiver.
 * This <code>CommReceiver</code> is needed to handle both resets on
 * a comport and also an unknown number of receive chars expected. 
 */
public final class MbusCommReceiver
    extends CommReceiver
{

   /**
     * Method to set the values (if any) to use as collision detection characters
     * The default values should be overridden by a single byte ascii Hex representation separated by:
     * comma, semicolon, tab or space delimitation  e.g. "E5" would be a single character of 0xE5 
     * or 0xE5, 0x6E, 0xA4 (collision detection setting)
     * <p>
     * /param hexString - A ASCII string describing the hex ASCII values of the collision detection characters
     * 
     */
    public void setCollisionHexBytes(String hexString)
    {  
        if (rawLog.isTraceOn())
            rawLog.trace("Loading collision detection data from \"" + hexString + "\"");

        

        // Null or blank input leaves the previously loaded collision characters unchanged.
        if(hexString == null || hexString.trim().length() == 0)
            return;
            
        try
        {
            try
            {
                // Each delimiter is tried in turn, and a parse failure is swallowed so the next
                // one can be tried. A failure clears the previous array so the later attempts run.
                collisionDetectionCharacters = getHexToBytes(hexString, ',');
            }
            catch(Exception e)
            {
                collisionDetectionCharacters = new byte[0];
            }

            // A single value with no delimiter parses on the first attempt as a one-element array,
            // so the other delimiters are never tried.
            if(collisionDetectionCharacters.length == 0)      
            {
                try
                {
                    collisionDetectionCharacters = getHexToBytes(hexString, ';');
                }
                catch(Exception e)
                {
                }
            }

            if(collisionDetectionCharacters.length == 0)      
            {
                try
                {
                    collisionDetectionCharacters = getHexToBytes(hexString, '\t');
                }
                catch(Exception e)
                {
                }
            }

            if(collisionDetectionCharacters.length == 0)      
            {
                try
                {
                    collisionDetectionCharacters = getHexToBytes(hexString, ' ');
                }
                catch(Exception e)
                {
                }
            }

            if (rawLog.isTraceOn())
            {
                for(int i = 0; i < collisionDetectionCharacters.length; i++)
                    rawLog.trace("Collision detection character loaded - [" + i + "] = 0x" + TextUtil.byteToHexString(collisionDetectionCharacters[i]));
            }
        }
        catch(Throwable t)
        {
            if(rawLog.isLoggable(Log.ERROR))
                rawLog.error("Issue when loading collisionHexBytes for receiver with value \"" + "" + "\"", t);
        }            
    }
    
    /**
     * Common method to process a string containing a series of bytes represented in ASCII.  
     * <p>
     * /param srcString - The source ASCII hex string to process
     * /param expectedDelimiter - The expected delmeter between user entries (;,<tab> )
     * /return byte[] - An array of bytes corresponding to the values contained within the ASCII string
     * 
     */
    private byte[] getHexToBytes(String srcString, char expectedDelimiter) throws Exception
    {
        byte[] results = null; 
        
        String[] splitString = TextUtil.split(srcString, expectedDelimiter);
        // Splitting an empty entry yields a zero-length string, which passes the checks and then
        // makes parseInt throw.
        results = new byte[splitString.length];
        
                
        for(int i = 0; i < splitString.length; i++)
        {
            // Remove any start or finish delimiters
            splitString[i] = splitString[i].trim();
            
            // Strip off any leading 0x modifier
            if(splitString[i].startsWith("0x"))
                splitString[i] = splitString[i].substring(2);
            
            // Check to ensure it is a single byte and within the correct ASCII ranges 0-9 letteres A-F
            if(splitString[i].length() > 2)
                throw new Exception ("Value is longer than 1 byte in hex - invalid entry");

            // Convert to upper case to ensure single range
            splitString[i] = splitString[i].toUpperCase();

            // Check ASCII range
            for(int chNo = 0; chNo < splitString[i].length(); chNo++)
                if(!(    (splitString[i].charAt(chNo) >= (char) 48 && splitString[i].charAt(chNo) <= (char) 57)   // 48 = '0' 57='9'
                      || (splitString[i].charAt(chNo) >= (char) 65 && splitString[i].charAt(chNo) <= (char) 70)   // 65 = 'A' 70='F'
                    ))

                    throw new Exception ("Outside valid ASCII Range - \"" + splitString[i] + "\"");
        
            // Convert to byte and set in array
            results[i] = (byte) (Integer.parseInt(splitString[i], 16) & 0xFF);
        }
        
        return results;
    }

    public void initReceiveState(byte[] msg)
    {
    }

    public void initReceiveState(Message msg)
    {
    }

/**
     * Set up to receive from the comport
     * @throws Exception if an error occurs.
     * @return a MBusMessage Received.
     */      
    private boolean rcv_done = false;
    private MbusReceivedMessage rcv_msg = null;
    private byte[] rcv_messageInput = null;
    private boolean rcv_responseOk = false;

    /**
     * Reads single frames until one is accepted for the sent message. An echo of a non-UD request
     * is replaced by a single 0xE5 acknowledge. Null input, meaning shutdown or interrupt, returns
     * null.
     */
    protected ReceivedMessage receive()
    throws Exception
    {
        if (rawLog.isTraceOn())
        {
            rawLog.trace("receive()");
        }
                
        rcv_responseOk = false;       
        rcv_done = false;
        rcv_msg = null;
        rcv_messageInput = null;
    
        
        
        if (MbusToolkit.isTraceOn())
            MbusToolkit.trace("MessageSent In Receive = " + ((sentMessage != null) ? ByteArrayUtil.toHexString(sentMessage.getBytes()) : "null"));
        
        boolean collisionMarkerRead = false;
        
        while (!rcv_done)
        {
            rcv_responseOk = false;
            
            // Get one message
            rcv_messageInput = getSingleMessageInput();
            
            if (rcv_messageInput != null)
            {
            
            if (MbusToolkit.isTraceOn())
                MbusToolkit.trace("Single Message Input = " + ((sentMessage != null) ? ByteArrayUtil.toHexString(sentMessage.getBytes()) : "null"));
                
                // Handle echo responses here
                
                if (sentMessage != null 
                    && (sentMessage instanceof MbusReqUd1Message || sentMessage instanceof MbusReqUd2Message)
                    && rcv_messageInput[0] == (byte) 0x68)
                {
                    rcv_done = true;
                    if (MbusToolkit.isTraceOn())
                        MbusToolkit.trace("UD1 or UD2, with input beginning 0x68 found");
                }
                else if (sentMessage != null 
                        && !(sentMessage instanceof MbusReqUd1Message)
                        && !(sentMessage instanceof MbusReqUd2Message))
                {
                    // if the message sent was not UD1 or UD2, then we must be alert to the
                    // possibility that the input is an echo
                    if (MbusToolkit.isTraceOn())
                        MbusToolkit.trace("Sent message not UD1 or UD2");                    
                    
                    String messageInputString = new String(rcv_messageInput);
                    String sentMessageString = new String(sentMessage.getBytes());
                    
                    // Comparing as strings makes a byte-for-byte copy of the sent frame count as
                    // an echo, not a reply.
                    if(sentMessageString.equals(messageInputString))
                    {   
                        if (MbusToolkit.isTraceOn())
                            MbusToolkit.trace("Echo response received");
                        rcv_messageInput = new byte[1];
                        rcv_messageInput[0] = (byte) 0xE5;
                        rcv_done = true;
                        rcv_responseOk = true;
                    }
                    else if(rcv_messageInput[0] == (byte) 0xE5)
                    {
                        if (MbusToolkit.isTraceOn())
                            MbusToolkit.trace("0xE5 received, NOT from a UD1 or UD2");
                        rcv_done = true;
                        rcv_responseOk = true;
                    }
                    else
                    {
                        // Look for a collision detection character
                        for(int colNo = 0; colNo < collisionDetectionCharacters.length; colNo++)
                        {
                            // A collision marker ends the loop as a successful response, and the
                            // received message then carries the collision flag.
                            if(rcv_messageInput[0] == collisionDetectionCharacters[colNo])
                            {
                                if (MbusToolkit.isTraceOn())
                                    MbusToolkit.trace("Received collision detection marker 0x" + TextUtil.byteToHexString(rcv_messageInput[0]));
                                
                                collisionMarkerRead = true;
                                rcv_done = true;
                                rcv_responseOk = true;
                            }
                        }
                    }
                }
                else if(rcv_messageInput[0] == (byte) 0xE5)
                {
                    if (MbusToolkit.isTraceOn())
                        MbusToolkit.trace("0xE5 received");
                    rcv_done = true;
                    rcv_responseOk = true;
                }
            }
            else
            {
                // null input message == receiver shutdown or interrupted
                if(MbusToolkit.isTraceOn()) MbusToolkit.trace("Comm receiver shutdown");
                return null;
            }
        }
      
        if (rcv_messageInput != null && rcv_messageInput.length > 0 && rcv_messageInput[0] == (byte)0xE5)
        {
            if (MbusToolkit.isTraceOn())
                MbusToolkit.trace("0xE5 received");
        }
 
        rcv_msg = new MbusReceivedMessage(rcv_messageInput);
        rcv_msg.setSuccessfulResponse(rcv_responseOk);
        if(collisionMarkerRead)
            rcv_msg.setCollisionFlag(true);
        
        // Perform CRC validation
        if (rcv_messageInput.length > 4)
        {
            // Generate input chksum
            byte[] testData = rcv_msg.getBytes();      // Get the input data
            // The checksum is taken as the second-last byte, and the byte is sign-extended when
            // widened to int.
            int inputChksum = testData[testData.length-2];      // Set the checksum value
            int checksum = MbusCrcGenerator.mBus(rcv_msg.getBytes());
            
            if (inputChksum != checksum)
            {
                rcv_msg.setSuccessfulResponse(false);
                if (MbusToolkit.isTraceOn())
                {
                    MbusToolkit.trace("Input Chksum= " + inputChksum + " Should be= " + checksum);
                    
                    for (int i = 0; i < rcv_msg.getLength(); i++)
                        MbusToolkit.trace("index = " + i +
                                          " value = " + testData[i] +
                                          " raw value = " + testData[i] +
                                          " char = '" + (char) testData[i] + "'");
                }
            }
            else
            {
                rcv_msg.setSuccessfulResponse(true);
                // After a valid checksum the sent message is cleared, so later input is no longer
                // matched against it.
                messageSent(null);
            }
        }

        return rcv_msg;
    }

    // Vars for single message input
    private boolean smi_done = false;
    private boolean smi_firstChar = true;
    private int smi_length = 4;
    private boolean smi_lengthNextChar = false;
    private int smi_charIn = -1;
    private boolean smi_newChar = false;
    /**
     * Fixed 300-byte buffer: a long frame whose length byte plus 6 is larger than this overflows
     * it.
     */
    private byte[] smi_inputBuffer = new byte[300];
    private int smi_numberOfBytesInput = 0;
    private byte[] smi_byteMessage = null;  
    private boolean streamPositionRecovery = false;
    private long lastCharReadTicks = 0;
    
    private void resetSingleMessageInputVariables()
    {        
        smi_done = false;
        smi_firstChar = true;
        smi_length = 4;
        smi_lengthNextChar = false;
        smi_charIn = -1;
        smi_newChar = false;
        smi_numberOfBytesInput = 0;
        smi_byteMessage = null;        
    }
    
    /**
     * Assembles one frame byte by byte. 0xE5 or any unknown first byte is a one-byte message, 0x10
     * starts a 5-byte short frame, and 0x68 starts a long frame sized from its repeated length
     * byte.
     */
    private byte[] getSingleMessageInput()
    throws Exception
    {
        // Single byte buffering system to reliably read a single message  
        resetSingleMessageInputVariables();
        int lastLengthRead = -1;

        try
        {
            while(!smi_done)
            {
                // Get a character
                
                // Wait 
                if(getInputStream() == null)
                {
                    if(!isAlive())
                        return null;
                    
                    Thread.sleep(1000); 
                    continue;   // Nothing to read as yet, return to the begining
                }
                
                smi_charIn = getInputStream().read();
                // The -1 end-of-stream test must come before the mask, because masking turns -1
                // into 0xFF.
                smi_newChar = (smi_charIn != -1);
                smi_charIn = (smi_charIn & 0xFF);   // Make unsigned if over 127 / &0xFF (255)
                if(smi_newChar)
                {
                    synchronized(resetRequestLock)
                    {   
                        if(resetRequested)
                        {
                            // A partial frame is discarded only if its last byte arrived more than
                            // the gap time before the next transmit was requested. A fresh partial
                            // frame is kept.
                            if( (lastCharReadTicks + maxDataReceivedGapTimeMs) < resetRequestedTicks
                                && smi_firstChar == false)
                            {
                                // Discard the partial frame, keeping the character just read
                                smi_done = false;
                                smi_firstChar = true;
                                smi_length = 4;
                                smi_lengthNextChar = false;
                                smi_numberOfBytesInput = 0;
                                smi_byteMessage = null;
                                lastLengthRead = -1;
                                if(rawLog.isLoggable(Log.WARNING))
                                    rawLog.warning("Reception system reset - mid-frame reading - last byte read outside of expected time tollerance");
                            }
                                    
                            // The request is cleared even if the frame is kept, so each transmit
                            // causes at most one reset check.
                            resetRequested = false;
                        }
                    }

                    lastCharReadTicks = Clock.ticks();
                    
                    if(rawLog.isTraceOn())
                        rawLog.trace("RX : 0x" + TextUtil.byteToHexString(smi_charIn) + " [" + lastCharReadTicks + "]");
                    
                    if(smi_firstChar)
                    {
                        if(rawLog.isTraceOn())
                            rawLog.trace("Reading first character of response");
                            
                        // Read first character of the message
                        smi_firstChar = false;
                        if(smi_charIn == 0xE5)   // Single character acknowledge
                        {
                            smi_length = 1;
                            smi_done = true;
                        }
                        else if(!streamPositionRecovery)
                        {
                            switch(smi_charIn)
                            {
                                case 0x10:   // Short frame start
                                    smi_length = 5;
                                break;

                                case 0x68:   // Long frame start
                                    smi_lengthNextChar = true;
                                break;

                                default:
                                    // Read it as data
                                    smi_length = 1;
                                    smi_done = true;
                                break;
                            }

                        }
                        else    // streamPositionRecovery is true
                        {
                            switch(smi_charIn)
                            {

                                case 0x68:   // Long frame start
                                    smi_lengthNextChar = true;
                                break;

                                default:
                                    // Read it as data
                                    smi_length = 1;
                                    smi_done = true;
                                break;
                            }
                        }
                    }
                    else if(smi_lengthNextChar)
                    {
                        if(lastLengthRead != -1)
                        {
                            // The two length bytes of a long frame must match; on a mismatch the
                            // frame is dropped and recovery mode is entered.
                            if((lastLengthRead & 0xFF) != smi_charIn)
                            {
                                if(rawLog.isLoggable(Log.WARNING))
                                    rawLog.warning("First / Second length check failed: 0x" + TextUtil.byteToHexString(smi_charIn) + " != " + TextUtil.byteToHexString(lastLengthRead & 0xFF));
       
                                streamPositionRecovery = true;
                                
                                // Reset
                                resetSingleMessageInputVariables();
                                lastLengthRead = -1;
                                continue;
                            }
                            
                            smi_lengthNextChar = false;
                            // Example: a length byte of 0x03 gives 9 bytes in total, the 4 header
                            // bytes and 3 data bytes plus checksum and stop byte.
                            smi_length = smi_charIn + 6; // Plus 6 for the header.   
                            streamPositionRecovery = false;
                            
                            if(rawLog.isTraceOn())
                                rawLog.trace("First / Second length check matched: 0x" + TextUtil.byteToHexString(smi_charIn));
                        }
                        else
                        {
                            lastLengthRead = smi_charIn;
                        }
                            
                    }
     
                    // Add character to the buffer
                    smi_inputBuffer[smi_numberOfBytesInput] = (byte) smi_charIn;
                    smi_numberOfBytesInput++;

                    // Do we have the correct length?
                    if(smi_numberOfBytesInput >= smi_length)
                    {
                        smi_done = true;
                        
                        if(rawLog.isTraceOn())
                            rawLog.trace("Read required number of bytes " + smi_length);
                    }
                    
                }
                else
                {
                    // No bytes read, best wait for a while so ticks changes
                    if(!isAlive())
                        return null;
                    
                    // EOF Marker or 0xFF - get another as CR
                    if( lastEOFMarkerTicks > (Clock.ticks() - 100l ) )
                    {
                        Thread.sleep(1000);
                        if(rawLog.isTraceOn())
                            rawLog.trace("Reception EOF Protection Complete");
                        continue;
                    }
                    
                    lastEOFMarkerTicks = Clock.ticks();
                    // continue here
                }
           } 

           // Copy the bytes read into a message of the exact length
           if(smi_numberOfBytesInput > 0)
           {
               smi_byteMessage = new byte[smi_numberOfBytesInput];
               System.arraycopy(smi_inputBuffer, 0, smi_byteMessage, 0, smi_numberOfBytesInput);
           }
        }
        catch(SocketException e)
        {
            try
            {             
                // Waits before reporting the socket error so the comm is not reset in a tight
                // loop; the null result then ends receive.
                Thread.sleep(5000);
                if(MbusToolkit.isTraceOn()) MbusToolkit.trace("Comm receiver Socket Exception " + e);
                if(isAlive()) ((MbusSocketComm)getComm()).onReceiveError(e); 
                
            }
            catch(InterruptedException interruptedException)
            {
                if(MbusToolkit.isTraceOn()) MbusToolkit.trace("Comm receiver interrupted during msg read");
                // If interrupted, return null. The null causes receive to exit
                return null;
            }
        }
        
        return smi_byteMessage;
    }

    // Resync system
    private Object resetRequestLock = new Object();
    private boolean resetRequested = false;
    private long resetRequestedTicks = 0;
    private long lastEOFMarkerTicks = Long.MIN_VALUE;   // No EOF marker seen yet
    /**
     * Called before a transmit so that stale partial input can be dropped when the next byte
     * arrives.
     */
    protected void messagePendingTx()
    {
        synchronized(resetRequestLock)
        {
            resetRequested = true;
            resetRequestedTicks = Clock.ticks();
        }   
        
        if (rawLog.isTraceOn())
            rawLog.trace("Pre-Dispatch Message Rcvr Notification [" + resetRequestedTicks + "]");
    }

    public void setReceiveBufferTimeout(BRelTime timeout)
    {
        synchronized(resetRequestLock)
        {   
            // Shares the reset lock because the reader compares against this gap inside that lock.
            maxDataReceivedGapTimeMs = timeout.getMillis();
        }
        
        if (rawLog.isTraceOn())
            rawLog.trace("Maximum time gap since last byte received for buffer reset = " + timeout.toString());
    }
    
    private Object messageSentLock = new Object();
    private long maxDataReceivedGapTimeMs = 1000; // 1 second
    protected void messageSent(MbusMessage data)  // Records the sent message
    {
        synchronized(messageSentLock)
        {
            // Only the assignment is locked; the receiver reads this field without taking the
            // lock.
            sentMessage = data;
        }
                
        if (rawLog.isTraceOn())
            rawLog.trace("MessageSent Output = " + ((sentMessage != null) ? ByteArrayUtil.toHexString(sentMessage.getBytes()) : "null"));
    }

    MbusMessage sentMessage = null;

    private Log rawLog = Log.getLog("MBusNetwork_RAW_INPUT");
    private byte[] collisionDetectionCharacters = new byte[0];
}
