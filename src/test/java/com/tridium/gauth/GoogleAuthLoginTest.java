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
  /**
   * Only alice is given this key. Bob has none, so his fox login reports that no key is
   * registered.
   */
  static final String KEY = "JBSWY3DPEHPK3PXPKZXW6YTB";
  static final String USERS = "/Services/UserService/";
  Script s;

  @BeforeEach
  void station() throws Exception
  {
    // Each test gets a new user home, so credentials saved by one test are not there for the next.
    System.setProperty("niagara.user.home", Files.createTempDirectory("gauth").toString());
    s = new Script();
    s.run("add /Services UserService baja:UserService\n"
      + "add /Services AuthenticationService baja:AuthenticationService\n"
      + "add /Services/AuthenticationService/authenticationSchemes gauth gauth:GoogleAuthenticationScheme\n"
      + "add " + USERS + " alice baja:User\nadd " + USERS + "alice authenticator gauth:GoogleAuthAuthenticator\n"
      + "set " + USERS + "alice/authenticator password Alice!pass1\nset " + USERS + "alice/authenticator secretKey " + KEY + "\n"
      + "add " + USERS + " bob baja:User\nadd " + USERS + "bob authenticator gauth:GoogleAuthAuthenticator\n"
      + "set " + USERS + "bob/authenticator password Bob!pass22\n"
      + "add /Services WebService web:WebService\nset /Services/WebService httpPort 20531\nstart\n");
  }

  @AfterEach
  void stop() throws Exception { s.run("stop\n"); javax.baja.ui.BDialog.reader = reader; }

  /**
   * Set when the test instance is built, before any test runs, so stop() can put back a dialog
   * reader that a test replaced.
   */
  final javax.baja.ui.BDialog.Reader reader = javax.baja.ui.BDialog.reader;

  @Test
  void foxLoginPassesWithTheTokenForNowOnly() throws Exception
  {
    // The app: form of the token logs in. The old: form of the same key fails with alice named,
    // and a wrong password fails even with a good token.
    assertTrue(s.run("gauth fox gauth alice Alice!pass1 app:" + KEY + "\n").contains("fox login: logged in as alice"));
    assertTrue(s.run("gauth fox gauth alice Alice!pass1 old:" + KEY + "\n").contains("fox login: failed (alice)"));
    assertTrue(s.run("gauth fox gauth alice wrong app:" + KEY + "\n").contains("fox login: failed"));
    assertTrue(s.run("gauth fox gauth bob Bob!pass22 app:" + KEY + "\n").contains("no google secret key has been registered"));
  }

  @Test
  void webLoginThroughTheLoginSupportPosts() throws Exception
  {
    // The login page for the gauth scheme carries a Token field.
    assertTrue(s.run("http GET /login?scheme=gauth\n").contains("<label for=\"token\">Token</label>"));
    String ok = s.run("gauth web gauth alice Alice!pass1 app:" + KEY + "\n");
    // A good token redirects from j_security_check with 302, and the station root then loads with
    // 200. A refused token gets 401 from sendGoogleToken.
    assertTrue(ok.contains("GET /j_security_check: 302") && ok.contains("/ord?station:|slot:/ : 200"), ok);
    assertTrue(s.run("gauth web gauth alice Alice!pass1 old:" + KEY + "\n").contains("sendGoogleToken: 401"));
  }

  @Test
  void unknownUserIsAFailedLogin() throws Exception
  {
    // The module is driven directly. Its callbacks are filled in order: the scram server and a
    // user name no user has, then the token.
    ScramServer server = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(BGoogleAuthenticationScheme.TYPE));
    GoogleAuthLoginModule module = new GoogleAuthLoginModule();
    module.initialize(new Subject(), callbacks ->
    {
      ((ScramServerCallback)callbacks[0]).setServer(server);
      ((ScramServerCallback)callbacks[0]).setUsername("nobody");
      ((TextInputCallback)callbacks[1]).setText("123456");
    }, new HashMap<>(), new HashMap<>());
    // An unknown user gives the same FailedLoginException as a wrong token, not some other error.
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
    // The dialog shows a 16-character key of A-Z and 2-7. After the wrong token 000000 it stays
    // open until cancelled, and bob is still left without a key.
    String out = s.run("fe " + USERS + "bob/authenticator secretKey\nanswer ok TextField=000000\nanswer cancel\ncommand content\n");
    assertTrue(out.matches("(?s).*dialog \"Register Secret Key\".*\"[A-Z2-7]{16} - .*The token is incorrect.*answered cancel.*"), out);
    assertFalse(((BGoogleAuthAuthenticator)s.get(USERS + "bob/authenticator")).isSecretKeyConfigured(null));
  }

  @Test
  void generatedKeyIsConfirmedByTheAppsTokenForIt() throws Exception
  {
    // The refused first answer leaves the dialog open for the second. The key is only set on the
    // component once a token is accepted and the editor is saved.
    String out = s.run("fe " + USERS + "bob authenticator\ngauth app\nanswer ok TextField=old:shown\nanswer ok TextField=app:shown\n"
      + "command GoogleSecretKeyFE/content\nsave\n");
    assertTrue(out.matches("(?s).*The token is incorrect.*answered ok\\s+invoked.*"), out);
    assertTrue(((BGoogleAuthAuthenticator)s.get(USERS + "bob/authenticator")).isSecretKeyConfigured(null));
    assertTrue(s.run("gauth fox gauth bob Bob!pass22 app:shown\n").contains("fox login: logged in as bob"));
  }

  @Test
  void authenticatorEditorSavesPasswordResetAndExpiration() throws Exception
  {
    // Password, forced reset and expiration are all written by one save. The new password then
    // works at login.
    s.run("fe " + USERS + "alice authenticator\nenter UserPasswordFE Alice!pass2\nenter BooleanFE true\n"
      + "enter ExpirationFE 2027-06-30T00:00:00.000Z\nsave\n");
    BGoogleAuthAuthenticator auth = (BGoogleAuthAuthenticator)s.get(USERS + "alice/authenticator");
    assertTrue(auth.getPasswordConfig().getForceResetAtNextLogin());
    assertEquals("2027-06-30T00:00:00Z", auth.getPasswordConfig().getExpiration().encodeToString());
    assertTrue(s.run("gauth fox gauth alice Alice!pass2 app:" + KEY + "\n").contains("fox login: logged in as alice"));
  }

  @Test
  void workbenchLoginPaneLogsInSavesCredentialsAndChangesUser() throws Exception
  {
    // A refused token leaves the workbench logged out.
    assertTrue(s.run("gauth app\nanswer ok PasswordFE=Alice!pass1 TextField1=old:" + KEY + "\ngauth wblogin gauth alice\n").contains("fox login: failed (alice)"));
    // With the Remember box ticked, a good login saves the credentials for fox:station.
    assertTrue(s.run("answer ok PasswordFE=Alice!pass1 TextField1=app:" + KEY + " CheckBox=true\ngauth wblogin gauth alice\n")
      .contains("workbench logged in as alice; credentials saved for fox:station: true"));
    // No password is entered here. The box shows ticked from the earlier save, and unticking it
    // leaves no credentials saved.
    String again = s.run("answer ok TextField1=app:" + KEY + " CheckBox=false\ngauth wblogin gauth alice\n");
    assertTrue(again.contains("[x] Remember") && again.contains("credentials saved for fox:station: false"), again);
    // The hyperlink on the pane leads to changing the user.
    assertTrue(s.run("answer ok GridPane/HyperlinkLabel=click\ngauth wblogin gauth alice\n").contains("change user"));
  }
}
