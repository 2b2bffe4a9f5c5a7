package com.tridium.aaphp.comm;

import com.tridium.aaphp.messages.AaPhpReceivedMessage;
import com.tridium.aaphp.messages.AaPhpWhoAreYouRequest;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.nre.util.ByteBuffer;

/**
 * The protocol for a valid message begins with an '=', '?', or a '*' and ends with a 0x0D (carriage return).
 * This class collects a valid message from the rcvBuffer into a received message for the application layer.
 *
 */
public class AaPhpCommReceiver extends CommReceiver {

  /**
   * Init receive state based on type of request
   */
  public void initReceiveState(Message request)
  {
    // A who-are-you reply is not required to start with '=', '?' or '*', so its first byte is
    // accepted whatever it is. Every other request waits for one of those start characters.
    if (request instanceof AaPhpWhoAreYouRequest)
      state = FRAME_WHO_ARE_U_RSP;
    else
      state = WAIT_FOR_START;
    resetReceiveBuffer();
  }

  protected ReceivedMessage receive() throws Exception
  {
    boolean done = false;
    while (!done)
    {
      // A return of -1 means no byte arrived before the timeout. The loop keeps reading in that
      // case, so it ends only once a carriage return completes a frame.
      int charIn = getInputStream().read();  // Blocking read until timeout set by comm
      boolean newChar = (charIn != -1);
      // Masking to 0xff keeps the value in the range 0 to 255 before it is compared and stored. A
      // -1 would become 255, but that value is never used because newChar is false.
      charIn &= 0xff;
      if (newChar)
      {
        switch (state)
        {
          // In IDLE every byte is dropped until initReceiveState picks a new state.
          case IDLE:
            break;
          case WAIT_FOR_START:
            // Bytes that come before a start character are discarded, so line noise ahead of the
            // frame is ignored.
            if (charIn == '=' || charIn == '?' || charIn == '*')  // new frame starts with '=' or '?' or '*'
            {
              rcvBuffer.write((byte)charIn);
              state = READ_DATA;
            }
            break;
          case FRAME_WHO_ARE_U_RSP: // first byte is taken as-is
            rcvBuffer.write((byte)charIn);
            state = READ_DATA;
            break;
          case READ_DATA:
            // The terminating carriage return ends the frame and is never stored. The start
            // character stays in the buffer.
            if (charIn == 0x0d)  // Carriage Return
            {
              state = IDLE;
              done = true;
            }
            else
            {
              rcvBuffer.write((byte) charIn);
            }
            break;
          default:
            break;
        }
      }
    }
    // Every call returns the same message object with new contents. A caller that keeps a returned
    // message across receives sees it overwritten.
    if (msg == null)
    {
      // The bytes are handed over before resetReceiveBuffer runs. Whether they remain valid
      // afterwards depends on whether ByteBuffer copies them.
      msg = new AaPhpReceivedMessage(rcvBuffer.getBytes(), rcvBuffer.getLength());
    }
    else
    {
      msg.setBytes(rcvBuffer.getBytes());
      msg.setLength(rcvBuffer.getLength());
    }
    resetReceiveBuffer();
    return msg;
  }

  /**
   * This is synchronized because transmit can reset the buffer from the sending side while receive
   * runs on the receive thread.
   */
  public synchronized void resetReceiveBuffer()
  {
    rcvBuffer.reset();
  }


  // Receive Buffer states
  private static final int IDLE = 0;
  private static final int WAIT_FOR_START = 1;
  private static final int READ_DATA = 2;
  private static final int FRAME_WHO_ARE_U_RSP = 3;

  // Private Variables
  private int state = IDLE;
  private ByteBuffer rcvBuffer = new ByteBuffer();
  private AaPhpReceivedMessage msg = null; // single message object reused for every receive

}
