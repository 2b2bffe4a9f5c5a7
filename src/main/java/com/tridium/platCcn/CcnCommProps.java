/*
 * Holds the serial settings handed to the native CCN open: port name, baud rate, receive address
 * and bus, response timeout and acknowledgement flags. Every field is set in the constructor. The
 * port name is the only field that can change afterwards; openDriverComm replaces it with the OS
 * device name before the native call.
 */
package com.tridium.platCcn;

/**
 * This class holds the properties for the CCN Serial Communication to be done.
 * These properties are required and so must be set in the constructor.
 */
public class CcnCommProps
{
  public CcnCommProps(
    String newCommPortName,
    long   newBaudRate,
    byte   newReceiveAddress,
    byte   newReceiveBus,
    short  newResponseTimeOut,
    boolean newAlarmAck,
    boolean newBcastAck        )
  {
    commPortName    = newCommPortName;
    baudRate        = newBaudRate;
    receiveAddress  = newReceiveAddress;
    receiveBus      = newReceiveBus;
    responseTimeOut = newResponseTimeOut;
    alarmAck        = newAlarmAck;
    bcastAck        = newBcastAck;
  }

  public String getCommPortName()
  {
    return commPortName;
  }

  /**
   * Encodes the name with the platform's default charset.
   */
  public byte[] getCommPortNameAsBytes()
  {
    return commPortName.getBytes();
  }

  public long getBaudRate()
  {
    return baudRate;
  }

  public byte getReceiveAddress()
  {
    return receiveAddress;
  }

  public byte getReceiveBus()
  {
    return receiveBus;
  }

  public short getResponseTimeout()
  {
    return responseTimeOut;
  }

  public boolean getAlarmAck()
  {
    return( alarmAck );
  }

  public boolean getBcastAck()
  {
    return( bcastAck );
  }

  /**
   * Called by the QNX openDriverComm to swap the logical port name for the OS port name.
   */
  public void setCommPortName( String commPortName )
  {
    this.commPortName = commPortName;
  }

  private String commPortName;
  private long   baudRate;
  private byte   receiveAddress;
  private byte   receiveBus;
  private short  responseTimeOut;
  private boolean alarmAck;
  private boolean bcastAck;
}
