package com.tridium.mbus.comm;

import com.tridium.mbus.messages.MbusMessage;

import javax.baja.serial.BBaudRate;
import javax.baja.sys.BRelTime;

import java.util.Objects;

/**
 * Class to hold the network timing / transmit configuration
 * for a given MBus comm instance
 */
public class MBusTxTimings
{

    public MBusTxTimings()
    {
    }
    
    public MBusTxTimings(MBusTxTimings timingsToClone)
    {
        intermessageDelay = timingsToClone.intermessageDelay;
        // New BRelTime instances are built from the milliseconds, so the copy holds its own
        // objects for both times.
        initalisationDelay = BRelTime.make(timingsToClone.initalisationDelay.getMillis());
        responseTimeout = BRelTime.make(timingsToClone.responseTimeout.getMillis());
        retryTransmission = timingsToClone.retryTransmission;
    }
    
    public boolean timingsMatch(MBusTxTimings other)
    {
        // Response timeout and initialisation delay are compared by value, so copies made by
        // the cloning constructor match when their times are equal.
        return other.intermessageDelay == intermessageDelay
               && Objects.equals(other.initalisationDelay, initalisationDelay)
               && Objects.equals(other.responseTimeout, responseTimeout)
               && other.retryTransmission == retryTransmission;
    }
	
	/**
	 * The minimum delay between sending a message
	 * and allowing a subsequent message to be dispatched.
	 * 
	 */
	public long intermessageDelay = 12000l;
	
	/**
	 * The time to wait for a message response to a 
	 * message dispatched, before raising a time out
	 * 
	 */
	public BRelTime responseTimeout;
	
	/**
	 * The time to delay after the network comes on line
	 * prior to beginning a secondary address scan
	 * 
	 */
	public BRelTime initalisationDelay;
	
	/**
	 * The number of times the transmission should be retried
	 * before a failure is acknowledged when a transmission fails
	 * 
	 */
	public int retryTransmission = 0;
	
	//initialize default values
	{
	    // This initialiser runs before either constructor body, so the cloning constructor
	    // overwrites these defaults.
	    responseTimeout = BRelTime.makeSeconds(12);
	    initalisationDelay = BRelTime.makeSeconds(1);
	}
	
	//----------------------------------------------------------------------------------------------
    // Static Calculation Helper Methods
    //----------------------------------------------------------------------------------------------

    /**
     * Calculate the time taken to transmit / receive over serial (assumes byte length over 1 millisecond)
     * 
     * @param bytesTxRxLength - the number of bytes to read / write
     * @param baudRate - the rate of transmission / reception
     * 
     */
    static public long calculateTxRxTime(long bytesTxRxLength, BBaudRate baudRate)
    {
        // The ordinal of the baud rate enum is passed as the rate itself, so the result depends on
        // what the ordinal values hold.
        return calculateTxRxTime(bytesTxRxLength, baudRate.getOrdinal());
    }

    /**
     * Calculate the time taken to transmit / receive over serial (assumes byte length over 1 millisecond)
     * 
     * @param messageToSendRef - the message whose bytes are to be written
     * @param baudRate - the rate ordinal of transmission / reception
     * 
     */
    static public long calculateTxRxTime(MbusMessage messageToSendRef, BBaudRate baudRate)
    {
        return calculateTxRxTime(messageToSendRef.getWriteBytesLength(), baudRate.getOrdinal());
    }

    /**
     * Calculate the time taken to transmit / receive over serial (assumes byte length over 1 millisecond)
     * 
     * @param bytesToTxRx - the number of bytes to read / write
     * @param baudRate - the rate ordinal of transmission / reception
     * 
     */
    static public long calculateTxRxTime(long bytesToTxRx, long baudRate)
    {
        // Each byte is counted as 11 bits on the line, so 10 bytes become 110 bits.
        bytesToTxRx *= 11;
        // Integer division gives whole seconds and the remainder adds the fraction, so 11 bytes at
        // 2400 baud gives 121 bits, 0 s plus 121/2400 of a second, truncated to 50 ms. A baud rate
        // of zero throws ArithmeticException.
        long timeToSendInMillis = (bytesToTxRx / baudRate) * 1000;
        timeToSendInMillis += ((double) (bytesToTxRx % baudRate) / (double) baudRate) * 1000;

        return timeToSendInMillis;
    }
    
    //----------------------------------------------------------------------------------------------
    // Network Timing Processing Methods
    //----------------------------------------------------------------------------------------------

    /**
     * Apply the network initialisation delay  
     * 
     */
    public void applyInitialisationDelay() throws InterruptedException
    {
        long initDelayMs = initalisationDelay.getMillis();
        // A zero or negative delay returns at once without sleeping.
        if (initDelayMs < 1)
            return;
        
        // This blocks the calling thread for the whole delay; an interrupt ends it with
        // InterruptedException.
        Thread.sleep(initDelayMs);
    }
    
}
