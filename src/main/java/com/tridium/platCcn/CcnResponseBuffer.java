package com.tridium.platCcn;

/**
 * CcnResponseBuffer is a generic class that holds the data portion of
 * the return buffer for a CCN Response.
 * This class does not throw any exceptions, and so looking at the attributes
 * within it is really up to the client program.
 * Please see the CCN manual for more information on what these attribute
 * mean, or for what they can be set to.
 */
public class CcnResponseBuffer
{
  public CcnResponseBuffer(
    byte newReqStat,
    byte newRspCmd,
    byte rspDataLen,
    byte[] rspData       )
  {
    int copy;

    requestStatus = newReqStat;
    responseCommand = newRspCmd;
    // The length byte is read unsigned, 0 to 255; a byte of -1 gives 255.
    responseDataLength = (short )(rspDataLen & 0xff);
    responseData = new byte[(int )responseDataLength];
    for (copy=0; copy<responseDataLength; copy++)
    {
      // rspData must hold at least that many bytes, or an ArrayIndexOutOfBoundsException is
      // thrown.
      responseData[copy] = rspData[copy];
    }
  }

  public boolean isValidResponse()
  {
    // A response with no data counts as not valid, whatever its status.
    return (responseDataLength > 0);
  }

  /**
   * Private helper function to translate a number into a 0-filled
   * hex string.
   */
  private static String get2DigHexString(int val)
  {
    // Padding and keeping the last two characters gives fixed width: 5 becomes "05" and 0xab stays
    // "ab".
    String hex = "00" + Integer.toHexString(val);
    return hex.substring((hex.length() - 2));
  }

  public String toString()
  {
    String ret = "";
    ret += "[";

    //
    // The status is derived from the response command and data.
    //
    if (responseCommand == (byte )6)
    {
      ret = ret + "stat=00,";
    }
    else if ((responseCommand == 21) & (responseData.length > 0))
    {
      ret = ret + "stat=" + get2DigHexString(responseData[0] & 0xff) + ",";
    }
    else
    {
      ret = ret + "stat=ff,";
    }

    ret = ret + "cmd=" + "0x" + get2DigHexString(responseCommand & 0xff) + ",";
    ret = ret + "dataLen=" + (responseDataLength & 0xffff) + ",";

    //
    // Add in the hex representation piece of the data
    //
    ret = ret + "dataHex = {";
    for (int i = 0; i < responseDataLength; i++)
    {
      ret += get2DigHexString(responseData[i] & 0xff);
      ret = ret + " ";
    }
    ret = ret + "}";

    ret += "]";
    return ret;
  }

  public byte getRequestStatus()
  {
    return requestStatus;
  }

  public byte getResponseCommand()
  {
    return responseCommand;
  }

  public short getResponseDataLength()
  {
    return responseDataLength;
  }

  public byte[] getResponseData()
  {
    return responseData;
  }

  private byte requestStatus;
  private byte responseCommand;
  private short responseDataLength;
  private byte[] responseData;
}
