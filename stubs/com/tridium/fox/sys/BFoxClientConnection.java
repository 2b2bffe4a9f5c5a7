// Stand-in for the framework's client side of a fox connection: its channels, the data channel
// among them; to a remote station, its requests over loopback TCP (com.tridium.fox.sys).
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.data.BDataChannel;

import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection extends BFoxConnection
{
  public BFoxClientConnection() { this(null); }
  public BFoxClientConnection(BFoxSession session) { getChannels().data = new BDataChannel(session); this.session = session; }

  /**
   * A request to the remote station over loopback TCP: one line, the verb and its arguments
   * separated by tabs; the reply is lines up to a line ".", a first line "!" the remote's
   * refusal (thrown). The first request opens the socket and says hello as the session's user.
   */
  public synchronized List<String> request(String verb, String... args) throws Exception
  {
    if (socket == null)
    {
      socket = new Socket(session.getHost(), session.getPort());
      in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
      Map<String, String> hello = new LinkedHashMap<>();
      for (String l : send("hello", session.getUsername())) hello.put(l.substring(0, l.indexOf('=')), l.substring(l.indexOf('=') + 1));
      fox = new FoxSession(session.getHost() + ":" + session.getPort(), this, hello);
    }
    return send(verb, args);
  }

  private List<String> send(String verb, String... args) throws Exception
  {
    StringBuilder line = new StringBuilder(verb);
    for (String a : args) line.append('\t').append(escape(a));
    out.println(line);
    List<String> reply = new ArrayList<>();
    for (String l; (l = in.readLine()) != null && !l.equals(".");) reply.add(unescape(l));
    if (!reply.isEmpty() && reply.get(0).startsWith("!")) throw new Exception(reply.get(0).substring(1));
    return reply;
  }

  /** The fox session under the connection: the remote station's hello. */
  public FoxSession session()
  {
    if (fox == null && session != null && session.isRemote())
      try { request("ping"); }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException("No answer from " + session.getHost() + ":" + session.getPort() + ": " + e, e); }
    return fox != null ? fox : super.session();
  }

  public synchronized void close() throws IOException { if (socket != null) socket.close(); socket = null; fox = null; }

  public static String escape(String s) { return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"); }
  public static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != '\\' || i + 1 == s.length()) { b.append(c); continue; }
      char n = s.charAt(++i);
      b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
    }
    return b.toString();
  }

  private final BFoxSession session;
  private Socket socket;
  private BufferedReader in;
  private PrintWriter out;
  private FoxSession fox;

  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);
  public Type getType() { return TYPE; }
}
