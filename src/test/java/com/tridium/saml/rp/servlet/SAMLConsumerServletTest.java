package com.tridium.saml.rp.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;

import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;

import javax.baja.user.BUser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** Single sign-on through the station's web server, the identity provider stand-in posting as a browser. */
class SAMLConsumerServletTest
{
  static final String SCHEME = "/Services/AuthenticationService/authenticationSchemes/Sso";
  Script s;

  @BeforeEach
  void station() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("saml").toString());
    s = new Script();
    // New users get the operators prototype, and the displayName attribute maps to the full name.
    // The identity provider is then trusted by the scheme.
    s.run("add /Services UserService baja:UserService\n"
      + "add /Services/UserService/userPrototypes operators baja:UserPrototype\n"
      + "set /Services/UserService/userPrototypes alternateDefaultPrototype operators\n"
      + "add /Services AuthenticationService baja:AuthenticationService\n"
      + "add /Services/AuthenticationService/authenticationSchemes Sso saml:SAMLAuthenticationScheme\n"
      + "add " + SCHEME + "/attributeMappings m1 saml:SAMLAttributeMapping\n"
      + "set " + SCHEME + "/attributeMappings/m1 samlAttributeName displayName\n"
      + "set " + SCHEME + "/attributeMappings/m1/userProperty userPropertyType fullName\n"
      + "add /Services WebService web:WebService\nset /Services/WebService httpPort 19821\nstart\n"
      + "idp trust " + SCHEME + "\n");
  }

  @AfterEach
  void stop() throws Exception { s.run("stop\n"); }

  @Test
  void validResponseMakesTheUserAndSignsTheSessionIn() throws Exception
  {
    // A good response redirects back to j_security_check and sets the session cookie.
    String out = s.run("idp login alice displayName=Alice\nhttp GET /j_security_check\n");
    assertTrue(out.contains("Location: http://127.0.0.1:19821/j_security_check"), out);
    assertTrue(out.contains("Set-Cookie: NTOKEN="), out);
    BUser alice = (BUser)s.get("/Services/UserService/alice");
    assertEquals("Alice", alice.getFullName());
    assertEquals("operators", alice.getPrototypeName());
    assertEquals("Sso", alice.getAuthenticationSchemeName());
  }

  @Test
  void refusedResponsesMakeNoUser() throws Exception
  {
    // An expired response, a forged one and an unknown prototype each redirect to the failed
    // login.
    for (String bad : new String[] { "idp expired bob\n", "idp forged bob\n", "idp login bob prototypeName=nobody\n" })
      assertTrue(s.run(bad).contains("Location: http://127.0.0.1:19821/login?auth=fail"), bad);
    assertNull(((javax.baja.user.BUserService)s.get("/Services/UserService")).getUser("bob"));
  }

  @Test
  void requestMapIsStartedWithTheServletAndNamesTheScheme() throws Exception
  {
    UUID id = UUID.randomUUID();
    SAMLInResponseToSchemeMap.putScheme(id, (BSAMLAuthenticationScheme)s.get(SCHEME));
    assertSame(s.get(SCHEME), SAMLInResponseToSchemeMap.getScheme(id));
    // Reading a scheme removes its entry, so a second read gives null.
    assertNull(SAMLInResponseToSchemeMap.getScheme(id));
  }

  @Test
  void mapperRefusesAnEmptyNameAndKeepsTheMappings() throws Exception
  {
    // Saving with the added mapping's name left empty is refused, and m1 is kept.
    s.run("fe " + SCHEME + " attributeMappings\ncommand add\n");
    assertThrows(AssertionError.class, () -> s.run("save\n"));
    assertNotNull(s.get(SCHEME + "/attributeMappings/m1"));
  }
}
