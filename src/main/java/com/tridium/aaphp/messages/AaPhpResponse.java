/*
 * Reads the common header of an AAPHP reply. The constructor pulls a response-type character from
 * the input stream. Only when that character marks an error does it go on to read the error class,
 * number and message, in that order. Subclasses call this constructor first and then parse their
 * own payload from the same stream, which by then is positioned after the header. Trying to send
 * or answer a response throws IllegalStateException.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.OutputStream;

/**
 *
 *  The AaPhpResponse class is the base class for all AAPHP response messages.
 *
 */
public abstract class AaPhpResponse extends Message implements AaPhpMessageConst
{
  final char responseType;
  final String errorClass;
  final String errorNumber;
  final String errorMessage;

  public AaPhpResponse(AaPhpInputStream inStream)
  {
    this.responseType = inStream.readResponseType();
    // The error fields are read only for the '?' type, so on a normal reply all three error
    // getters return null.
    if (isError())
    {
      this.errorClass = inStream.readErrorClass();
      this.errorNumber = inStream.readErrorNumber();
      this.errorMessage = inStream.readErrorMessage();
    }
    else
    {
      this.errorClass = null;
      this.errorNumber = null;
      this.errorMessage = null;
    }
  }

  public char getResponseType()
  {
    return this.responseType;
  }

  public boolean isError()
  {
    return this.responseType == '?';
  }

  public void write(OutputStream out)
  {
    throw new IllegalStateException("Response messages should not be sent out the comm port.");
  }

  public Message toResponse(ReceivedMessage resp)
  {
    throw new IllegalStateException("There are no responses to a response message.");
  }

  public String toDebugString()
  {
    StringBuffer sb = new StringBuffer();

    return sb.toString();
  }

  public String getErrorMsg()
  {
    return this.errorMessage;
  }
  public String getErrorNumber()
  {
    return this.errorNumber;
  }
  public String getErrorClass()
  {
    return this.errorClass;
  }
}
