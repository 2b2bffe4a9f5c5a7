package com.tridium.gauth;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.authn.ScramServerCallback;
import com.tridium.authn.UserKeyFactory;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;

import java.nio.file.Files;
import java.util.HashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** The two-factor login by fox and on the station's web server, on users made here. */
class GoogleAuthLoginTest
{
  static final String KEY = "JBSWY3DPEHPK3PXPKZXW6YTB";
  static final String USERS = "/Services/UserService/";
  Script s;

  @BeforeEach
  void station() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("gauth").toString());
    s = new Script();
    s.run("add /Services UserService baja:UserService\n"
      + "add /Services AuthenticationService baja:AuthenticationService\n"
      + "add /Services/AuthenticationService/authenticationSchemes gauth gauth:GoogleAuthenticationScheme\n"
      + "add " + USERS + " alice baja:User\nadd " + USERS + "alice authenticator gauth:GoogleAuthAuthenticator\n"
      + "set " + USERS + "alice/authenticator password Alice!pass1\nset " + USERS + "alice/authenticator secretKey " + KEY + "\n"
      + "add " + USERS + " bob baja:User\nadd " + USERS + "bob authenticator gauth:GoogleAuthAuthenticator\n"
      + "set " + USERS + "bob/authenticator password Bob!pass22\n"
      + "add /Services WebService web:WebService\nset /Services/WebService httpPort 19831\nstart\n");
  }

  @AfterEach
  void stop() throws Exception { s.run("stop\n"); }

  @Test
  void foxLoginPassesWithTheTokenForNowOnly() throws Exception
  {
    assertTrue(s.run("gauth fox gauth alice Alice!pass1 app:" + KEY + "\n").contains("fox login: logged in as alice"));
    assertTrue(s.run("gauth fox gauth alice Alice!pass1 old:" + KEY + "\n").contains("fox login: failed (alice)"));
    assertTrue(s.run("gauth fox gauth alice wrong app:" + KEY + "\n").contains("fox login: failed"));
    assertTrue(s.run("gauth fox gauth bob Bob!pass22 app:" + KEY + "\n").contains("no google secret key has been registered"));
  }

  @Test
  void webLoginThroughTheLoginSupportPosts() throws Exception
  {
    assertTrue(s.run("http GET /login?scheme=gauth\n").contains("<label for=\"token\">Token</label>"));
    String ok = s.run("gauth web gauth alice Alice!pass1 app:" + KEY + "\n");
    assertTrue(ok.contains("GET /j_security_check: 302") && ok.contains("/ord?station:|slot:/ : 200"), ok);
    assertTrue(s.run("gauth web gauth alice Alice!pass1 old:" + KEY + "\n").contains("sendGoogleToken: 401"));
  }

  @Test
  void unknownUserIsAFailedLogin() throws Exception
  {
    ScramServer server = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(BGoogleAuthenticationScheme.TYPE));
    GoogleAuthLoginModule module = new GoogleAuthLoginModule();
    module.initialize(new Subject(), callbacks ->
    {
      ((ScramServerCallback)callbacks[0]).setServer(server);
      ((ScramServerCallback)callbacks[0]).setUsername("nobody");
      ((TextInputCallback)callbacks[1]).setText("123456");
    }, new HashMap<>(), new HashMap<>());
    assertThrows(FailedLoginException.class, module::login);
  }

  @Test
  void secretKeyConfiguredByRpc() throws Exception
  {
    assertTrue(s.run("rpc station:|slot:" + USERS + "alice/authenticator isSecretKeyConfigured\n").contains("\"b\":true"));
    assertTrue(s.run("rpc station:|slot:" + USERS + "bob/authenticator isSecretKeyConfigured\n").contains("\"b\":false"));
  }

  @Test
  void secretKeyEditorShowsTheQrCodeAndRefusesAWrongToken() throws Exception
  {
    String out = s.run("fe " + USERS + "bob/authenticator secretKey\nanswer ok TextField=000000\nanswer cancel\ncommand content\n");
    assertTrue(out.matches("(?s).*dialog \"Register Secret Key\".*\"[A-Z2-7]{16} - .*The token is incorrect.*answered cancel.*"), out);
    assertFalse(((BGoogleAuthAuthenticator)s.get(USERS + "bob/authenticator")).isSecretKeyConfigured(null));
  }
}
