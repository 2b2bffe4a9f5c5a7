// Stand-in for an authenticator app and the clients that log in with it (the `gauth` command):
// the app's token of a base32 secret (RFC 6238, HMAC-SHA1, 30 s steps, six digits); a browser's
// login-support exchange with the station's web server (SCRAM first and final messages, then the
// token) and a workbench's fox login (SCRAM, then the authToken message) against the fox server
// stand-in, which runs the scheme's login with the scheme's fox callback handler; the app at hand
// while dialogs are answered (it takes the key a dialog shows); the workbench's login through the
// scheme's login pane.
package station;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.gauth.BGoogleAuthCredentials;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.auth.AuthUtil;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxServerSession;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;
import com.tridium.web.servlets.LoginServlet;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.fox.authn.BFoxCallbackHandler;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.authn.BCredInputPane;
import javax.baja.workbench.authn.BWbDialogHandler;
import javax.baja.web.BWebService;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

public final class GAuth
{
  private GAuth() {}

  /**
   * gauth web|fox SCHEME USER PASSWORD TOKEN: a token "app:SECRET" is the app's token now, "old:SECRET" its token of 5 minutes ago.
   * gauth app: the app is at hand while dialogs are answered: it takes the key a dialog shows ("app:shown" is then its token).
   * gauth wblogin SCHEME USER: the workbench's login with the scheme's login pane, answered by the next queued answer.
   */
  static void command(Station st, String[] a) throws Exception
  {
    if (a[0].equals("app")) { BDialog.reader = new App(); st.print("the authenticator app takes the keys dialogs show"); return; }
    if (a[0].equals("wblogin")) { Workbench.shell(st); st.print(wblogin(a[1], a[2])); return; }
    String token = token(a[4]);
    if (a[0].equals("web")) st.print(web(a[1], a[2], a[3], token));
    else if (a[0].equals("fox")) st.print(fox(a[1], a[2], a[3], token));
    else throw new IllegalArgumentException("gauth web|fox SCHEME USER PASSWORD TOKEN");
  }

  static String token(String s) throws Exception
  {
    s = s.replace(":shown", ":" + shownKey);
    if (s.startsWith("app:")) return app(s.substring(4), System.currentTimeMillis());
    if (s.startsWith("old:")) return app(s.substring(4), System.currentTimeMillis() - 300000);
    return s;
  }

  /** The app's six digits for the secret at the time. */
  public static String app(String secret, long millis) throws Exception
  {
    String b32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    ByteBuffer key = ByteBuffer.allocate(secret.length());
    int buf = 0, bits = 0;
    for (char c : secret.toCharArray())
    {
      buf = (buf << 5) | b32.indexOf(c);
      if ((bits += 5) >= 8) { key.put((byte)(buf >> (bits - 8))); bits -= 8; }
    }
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(key.array(), 0, key.position(), "HmacSHA1"));
    byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30000).array());
    int o = h[19] & 15;
    return String.format("%06d", (ByteBuffer.wrap(h, o, 4).getInt() & 0x7fffffff) % 1000000);
  }

  /** The app: keeps the key of the last dialog showing one ("KEY - user @ station"); "app:shown" is typed as its token. */
  static final class App implements BDialog.Reader
  {
    public void shown(BWidget content)
    {
      if (content instanceof BLabel && ((BLabel)content).getText().matches("[A-Z2-7]{16,} - .*")) shownKey = ((BLabel)content).getText().split(" ")[0];
      for (BWidget w : content.getChildWidgets()) shown(w);
    }
    public String typed(String text)
    {
      try { String t = token(text); if (!t.equals(text)) BWbShell.get().print("  typed the token " + t); return t; }
      catch (Exception e) { throw new IllegalStateException(e); }
    }
  }
  /** The key the app took from a dialog last. */
  static String shownKey;

  /**
   * The workbench's login as the user by the scheme, as it logs in to a station: the scheme's dialog handler gives
   * the pane of step 0 (seeded with the user), shown in a dialog; its credentials are sent by fox, then saved for
   * the realm or deleted as the pane says.
   */
  static String wblogin(String schemeName, String user) throws Exception
  {
    BWbDialogHandler handler = (BWbDialogHandler)LoginServlet.agent(LoginServlet.scheme(schemeName), BWbDialogHandler.class);
    AuthenticationRealm realm = () -> Sys.getStation().getStationName();
    BCredInputPane pane = handler.getPaneForStep(realm, "fox:", 0, new BGoogleAuthCredentials(user, BPassword.DEFAULT));
    BOptionDialog dialog = new BOptionDialog(null, "Login to " + realm.getAuthenticationRealmName(), pane, BDialog.OK_CANCEL, null, null);
    dialog.setContent(pane);
    dialog.open();
    if (dialog.getResult() == 1000) return "change user: the workbench asks for the user name again";
    if (dialog.getResult() != BDialog.OK) return "login cancelled";
    BGoogleAuthCredentials creds = (BGoogleAuthCredentials)pane.getCredentials();
    pane.cleanCredentials();
    String out = fox(schemeName, creds.getUsername(), creds.getPassword().getValue(), creds.getToken());
    if (!out.endsWith("logged in as " + creds.getUsername())) return out;
    BWbShell.get().login(creds.getUsername());
    String key = "fox:" + realm.getAuthenticationRealmName();
    if (pane.shouldSaveCredentials()) AuthUtil.saveCredentials(key, creds);
    else if (pane.shouldDeleteCredentials()) AuthUtil.deleteCredentials(key);
    return out + "\nworkbench logged in as " + creds.getUsername() + "; credentials saved for " + key + ": " + AuthUtil.hasSavedCredentials(key);
  }

  /** The browser's login: each POST's status and body, then the security check's answer. */
  public static String web(String scheme, String user, String password, String token) throws Exception
  {
    int port = ((BWebService)Sys.getService(BWebService.TYPE)).getHttpPort();
    HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
    URI login = URI.create("http://127.0.0.1:" + port + "/login?scheme=" + scheme);
    StringBuilder out = new StringBuilder();
    Scram scram = new Scram(user, password);
    HttpResponse<String> r = post(http, login, "action=sendClientFirstMessage&clientFirstMessage=" + scram.first(), out);
    r = post(http, login, "action=sendClientFinalMessage&clientFinalMessage=" + scram.last(r.body()), out);
    r = post(http, login, "action=sendGoogleToken&token=" + token, out);
    if (r.statusCode() == 302)
    {
      r = http.send(HttpRequest.newBuilder(login.resolve(r.headers().firstValue("Location").get())).build(), HttpResponse.BodyHandlers.ofString());
      out.append("GET /j_security_check: ").append(r.statusCode()).append(' ').append(r.headers().firstValue("Location").orElse("")).append('\n');
      r = http.send(HttpRequest.newBuilder(login.resolve("/ord?station:%7Cslot:/")).build(), HttpResponse.BodyHandlers.ofString());
      out.append("GET /ord?station:|slot:/ : ").append(r.statusCode());
    }
    return out.toString().trim();
  }

  private static HttpResponse<String> post(HttpClient http, URI uri, String body, StringBuilder out) throws Exception
  {
    HttpResponse<String> r = http.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/x-niagara-login-support")
      .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    String shown = r.body().length() > 120 ? r.body().substring(0, r.body().indexOf("<")) : r.body();
    out.append("POST ").append(body, 0, body.indexOf('&')).append(": ").append(r.statusCode()).append(' ')
      .append(r.headers().firstValue("Location").orElse(shown.trim())).append('\n');
    return r;
  }

  /** The workbench's fox login: the station's login runs on its own thread against this client. */
  public static String fox(String schemeName, String user, String password, String token) throws Exception
  {
    BPasswordAuthenticationScheme scheme = LoginServlet.scheme(schemeName);
    FoxServerSession session = new FoxServerSession();
    BFoxCallbackHandler handler = (BFoxCallbackHandler)LoginServlet.agent(scheme, BFoxCallbackHandler.class);
    handler.setSession(session);
    CompletableFuture<String> station = CompletableFuture.supplyAsync(() ->
    {
      Subject subject = new Subject();
      try { new LoginContext(schemeName, subject, handler, scheme.getLoginConfiguration()).login(); }
      catch (NiagaraFailedLoginException e) { return "failed (" + e.getUsername() + "): " + e.getMessage(); }
      catch (Exception e) { return "failed: " + e; }
      return "logged in as " + subject.getPrincipals().iterator().next().getName();
    });
    Scram scram = new Scram(user, password);
    StringBuilder out = new StringBuilder();
    session.clientSend(new FoxMessage().add("clientFirstMessage", scram.first()));
    FoxMessage m = session.clientReceive();
    session.clientSend(new FoxMessage().add("clientFinalMessage", scram.last(m.getString("serverFirstMessage"))));
    m = session.clientReceive();
    out.append("server final: ").append(m.getString("serverFinalMessage")).append('\n');
    if (!"failed".equals(m.getString("serverFinalMessage")))
    {
      for (int i = 0; i < 50 && !session.getState().endsWith("authToken"); i++) Thread.sleep(20);
      out.append("station asks: ").append(session.getState()).append('\n');
      session.clientSend(new FoxMessage().add("authToken", token));
    }
    return out.append("fox login: ").append(station.get()).toString();
  }

  /** A SCRAM client (RFC 5802) with the station's algorithms. */
  static final class Scram
  {
    Scram(String user, String password) { this.user = user; this.password = password; }

    String first()
    {
      byte[] n = new byte[18];
      new SecureRandom().nextBytes(n);
      bare = "n=" + user + ",r=" + Base64.getEncoder().encodeToString(n);
      return "n,," + bare;
    }

    String last(String serverFirst) throws Exception
    {
      NiagaraStationAlgorithmBundle b = NiagaraStationAlgorithmBundle.getInstance();
      byte[] salted = ScramServer.saltedPassword(b, password, Base64.getDecoder().decode(ScramServer.attribute(serverFirst, 's')),
        Integer.parseInt(ScramServer.attribute(serverFirst, 'i')));
      String without = "c=biws,r=" + ScramServer.attribute(serverFirst, 'r');
      byte[] clientKey = ScramServer.hmac(b, salted, "Client Key");
      byte[] sig = ScramServer.hmac(b, MessageDigest.getInstance(b.getDigest()).digest(clientKey), bare + "," + serverFirst + "," + without);
      for (int i = 0; i < clientKey.length; i++) clientKey[i] ^= sig[i];
      return without + ",p=" + Base64.getEncoder().encodeToString(clientKey);
    }

    private final String user, password;
    private String bare;
  }
}
