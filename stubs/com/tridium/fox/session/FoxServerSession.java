// Stand-in for the station's end of a fox connection during its login: the client's messages
// arrive in one queue and the station's answers leave by another; a tuning message is awaited
// for 10 seconds (com.tridium.fox.session).
package com.tridium.fox.session;

import com.tridium.fox.message.FoxMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FoxServerSession
{
  public void setState(String state) { this.state = state; }
  public String getState() { return state; }

  /** The client's next message, which must carry the field named. */
  public FoxMessage receiveTuning(String field) throws Exception
  {
    FoxMessage m = fromClient.poll(10, TimeUnit.SECONDS);
    if (m == null || m.getString(field) == null) throw new java.io.IOException("Expected " + field + ", got " + m);
    return m;
  }

  public void send(FoxMessage m) { toClient.add(m); }

  /** The client's end: sends a message to the station, awaits the station's next one. */
  public void clientSend(FoxMessage m) { fromClient.add(m); }
  public FoxMessage clientReceive() throws InterruptedException { return toClient.poll(10, TimeUnit.SECONDS); }

  private final BlockingQueue<FoxMessage> fromClient = new LinkedBlockingQueue<>(), toClient = new LinkedBlockingQueue<>();
  private volatile String state = "";
}
