package com.tridium.clientCertAuth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.Test;

import station.Station;

/** A login with a client certificate, as the transport's callback handler presents it. */
class ClientCertLoginModuleTest
{
  /**
   * Alice's authenticator holds her certificate as base64 DER, bob's holds none, and carol is no
   * user. Alice's certificate is presented for all three.
   */
  @Test void acceptsOnlyTheUsersOwnCertificate() throws Exception
  {
    X509Certificate cert;
    try (InputStream in = getClass().getResourceAsStream("/clientCertAuth/alice.pem"))
    {
      cert = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
    Station st = new Station(System.out);
    BUserService users = new BUserService();
    st.getStation().getServices().add("UserService", users);
    for (String name : new String[] { "alice", "bob" })
    {
      BUser u = new BUser();
      BClientCertAuthenticator a = new BClientCertAuthenticator();
      if (name.equals("alice")) a.setCertificate(Base64.getEncoder().encodeToString(cert.getEncoded()));
      u.setAuthenticator(a);
      users.add(name, u);
    }

    Subject subject = new Subject();
    assertTrue(login(subject, "alice", cert).commit());
    // The commit adds a principal carrying the user's name.
    assertEquals("alice", subject.getPrincipals().iterator().next().getName());

    FailedLoginException e = assertThrows(FailedLoginException.class, () -> login(new Subject(), "bob", cert));
    // The failure carries the username that was tried.
    assertEquals("bob", ((com.tridium.authn.NiagaraFailedLoginException)e).getUsername());
    assertThrows(FailedLoginException.class, () -> login(new Subject(), "carol", cert));
  }

  private static ClientCertLoginModule login(Subject subject, String user, X509Certificate cert) throws Exception
  {
    // Answers only the first callback, with the user and certificate that the transport would
    // pass.
    CallbackHandler handler = callbacks ->
      ((ClientCertCallback)callbacks[0]).setAuthenticationInfo(new ClientCertCallback.AuthenticationInfo(user, cert));
    ClientCertLoginModule m = new ClientCertLoginModule();
    // Empty shared state and empty options.
    m.initialize(subject, handler, Map.of(), Map.of());
    m.login();
    return m;
  }
}
