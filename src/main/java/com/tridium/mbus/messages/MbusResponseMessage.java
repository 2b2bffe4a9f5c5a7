package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.OutputStream;

/** The response a request got: the received frame, whether it was good, and whether it was a collision. */
public class MbusResponseMessage extends Message
{
  /**
   * The frame is held by reference and every getter reads through it, so received must not be
   * null.
   */
  public MbusResponseMessage(MbusReceivedMessage received) { this.received = received; }

  public boolean getSuccessfulResponse() { return received.getSuccessfulResponse(); }
  public boolean getCollisionDetected() { return received.getCollisionDetected(); }
  public byte[] getBytes() { return received.getBytes(); }
  public int getLength() { return received.getLength(); }
  public String toDebugString() { return received.toDebugString(); }

  /**
   * A response is only ever received, so writing one to the line throws.
   */
  public void write(OutputStream out) { throw new UnsupportedOperationException("a response is not sent"); }
  public Message toResponse(ReceivedMessage resp) { return this; }

  private final MbusReceivedMessage received;
}
