// Stand-in for the framework's SCRAM exchange over a fox session: receives the client first
// message, answers with the server first, receives the client final and answers with the server
// final (or "failed"); the callback gets the SCRAM server and the username (com.tridium.fox.util).
package com.tridium.fox.util;

import com.tridium.authn.ScramServerCallback;
import com.tridium.authn.UserKeyFactory;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxServerSession;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;

import javax.baja.sys.Type;

public final class FoxScramShaUtil
{
  public static String handleScramServerCallback(FoxServerSession session, ScramServerCallback callback, Type scheme) throws java.io.IOException
  {
    try
    {
      ScramServer server = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(scheme));
      session.setState("server.tune receive clientFirstMessage");
      String first = session.receiveTuning("clientFirstMessage").getString("clientFirstMessage");
      String username = ScramServer.extractUsername(first);
      callback.setServer(server);
      callback.setUsername(username);
      session.send(new FoxMessage().add("serverFirstMessage", server.createServerFirstMessage(first)));
      session.setState("server.tune receive clientFinalMessage");
      String last = session.receiveTuning("clientFinalMessage").getString("clientFinalMessage");
      String reply;
      try { reply = server.createServerFinalMessage(last); }
      catch (Exception e) { reply = "failed"; }
      session.send(new FoxMessage().add("serverFinalMessage", reply));
      return username;
    }
    catch (java.io.IOException e) { throw e; }
    catch (Exception e) { throw new java.io.IOException(e); }
  }
  private FoxScramShaUtil() {}
}
