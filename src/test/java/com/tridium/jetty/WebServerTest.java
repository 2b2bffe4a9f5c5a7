package com.tridium.jetty;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** The web service's handler chain (the security and session handlers) on loopback, through `http`. */
class WebServerTest
{
  Script s;

  @BeforeEach
  void start() throws Exception
  {
    s = new Script();
    s.run("add /Services UserService baja:UserService\n" +
          "add /Services/UserService admin baja:User\n" +
          "add /Services/UserService/admin password baja:Password\n" +
          "set /Services/UserService/admin password secret\n" +
          "add /Services WebService web:WebService\n" +
          "set /Services/WebService httpPort 19601\n" +
          "start");
  }

  @AfterEach
  void stop() throws Exception { s.run("stop"); }

  /**
   * The status line is the second line of the `http` output. An output of a single line throws
   * here instead of returning.
   */
  static String status(String out) { return out.split("\n")[1]; }

  @Test
  void hostHeaderTraceAndASessionKeptByItsCookie() throws Exception
  {
    // A request with no credentials is refused. After the Basic login, 404 means the handler chain
    // let it through and /x simply does not exist.
    assertTrue(status(s.run("http GET /x")).contains(" 401 "));
    String login = s.run("http \"Authorization:Basic YWRtaW46c2VjcmV0\" GET /x");
    assertTrue(status(login).contains(" 404 "), login);
    assertTrue(login.contains("Set-Cookie: NTOKEN="));
    // the cookie alone keeps the signed-in session
    assertTrue(status(s.run("http GET /x")).contains(" 404 "));
    // Host validation runs before method checks. A foreign host, a wrong port or a malformed host
    // is refused with 400 even on TRACE, and only a valid host reaches TRACE's 405.
    assertTrue(status(s.run("http Host:evil.example.com GET /x")).contains(" 400 "));
    assertTrue(status(s.run("http Host:127.0.0.1:19602 GET /x")).contains(" 400 "));
    assertTrue(status(s.run("http \"Host:a b\" TRACE /x")).contains(" 400 "));
    assertTrue(status(s.run("http TRACE /x")).contains(" 405 "));
    // Once validation is switched off, the same foreign host passes through to the 404.
    s.run("set /Services/WebService/hostHeaderValidationSettings validateHostHeader false");
    assertTrue(status(s.run("http Host:evil.example.com GET /x")).contains(" 404 "));
  }

  @Test
  void theSessionIsFoundFromABearerTokenOrTheNtokenCookie() throws Exception
  {
    Matcher id = Pattern.compile("JSESSIONID=([^.;]+)").matcher(s.run("http GET /x"));
    Matcher token = Pattern.compile("NTOKEN=([^;]+)").matcher(s.run("http \"Authorization:Basic YWRtaW46c2VjcmV0\" GET /x"));
    assertTrue(id.find() && token.find());
    // without the session cookie a new session is made, and refused
    assertTrue(status(s.run("http Cookie:x=1 GET /x")).contains(" 401 "));
    assertTrue(status(s.run("http Cookie:x=1 \"Authorization:Bearer authToken=" + id.group(1) + "\" GET /x")).contains(" 404 "));
    assertTrue(status(s.run("http Cookie:NTOKEN=" + token.group(1) + " GET /x")).contains(" 404 "));
    String forged = s.run("http Cookie:NTOKEN=forged GET /x");
    assertTrue(status(forged).contains(" 401 "));
    assertTrue(forged.contains("Set-Cookie: NTOKEN=; Path=/; Expires=Thu, 01-Jan-1970"), forged);
  }
}
