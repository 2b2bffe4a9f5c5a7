package com.tridium.saml.authnScheme;

import java.util.LinkedHashSet;
import java.util.Set;

import com.tridium.saml.attributes.BSAMLAttributeMapper;
import com.tridium.saml.attributes.BSAMLAttributeMapping;
import com.tridium.saml.rp.servlet.SAMLConsumerServlet;

import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

/**
 * A single sign-on scheme: the station accepts the SAML responses of one identity provider (its
 * entity id), signed with that provider's certificate (PEM), within the time skew, and fills its
 * users from the attributes as the mappings say. Started, it serves the consumer servlet at
 * "/saml/".
 */
public class BSAMLAuthenticationScheme
  extends BComponent
{
  /**
   * Compared exactly with the response's Issuer when no pending request identifies the scheme; an
   * empty id never matches.
   */
  public static final Property identityProviderEntityId = newProperty(0, "", null);
  /**
   * PEM text; the header and footer lines and all whitespace are stripped before base64 decoding,
   * so a bare base64 body also works.
   */
  public static final Property identityProviderCertificate = newProperty(0, "", null);
  /**
   * The allowed clock difference, applied on each side of NotBefore and NotOnOrAfter.
   */
  public static final Property timeSkew = newProperty(0, BRelTime.makeMinutes(5), null);
  public static final Property attributeMappings = newProperty(0, new BSAMLAttributeMapper(), null);

  public String getIdentityProviderEntityId() { return getString(identityProviderEntityId); }
  public void setIdentityProviderEntityId(String v) { setString(identityProviderEntityId, v, null); }
  public String getIdentityProviderCertificate() { return getString(identityProviderCertificate); }
  public void setIdentityProviderCertificate(String v) { setString(identityProviderCertificate, v, null); }
  public BRelTime getTimeSkew() { return (BRelTime)get(timeSkew); }

  /** The mappings under attributeMappings. */
  public Set<BSAMLAttributeMapping> getAttributeMappings()
  {
    // Keeps the children's order.
    Set<BSAMLAttributeMapping> mappings = new LinkedHashSet<>();
    for (BSAMLAttributeMapping m : ((BSAMLAttributeMapper)get(attributeMappings)).getChildren(BSAMLAttributeMapping.class)) mappings.add(m);
    return mappings;
  }

  /** The authenticator a user of this scheme gets. */
  public BAbstractAuthenticator getDefaultAuthenticator() { return new BSAMLAuthenticator(); }

  public void started() throws Exception
  {
    // The servlet is registered under SERVLET_NAME each time the scheme starts.
    BWebService.registerServlet(SERVLET_NAME, new SAMLConsumerServlet());
  }

  public static final String SERVLET_NAME = "saml";

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLAuthenticationScheme.class);
}
