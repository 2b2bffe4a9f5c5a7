package com.tridium.saml.rp;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.servlet.http.HttpServletRequest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.tridium.authn.BAuthenticationService;
import com.tridium.saml.SAMLConfigurationException;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLResponseException;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.rp.servlet.SAMLInResponseToSchemeMap;

/**
 * An identity provider's SAML 2.0 response: the scheme it is for (by the request it answers, else
 * by its issuer), its validity (status, an XML signature of the response or its assertion by the
 * scheme's identity provider certificate, the assertion's conditions within the scheme's time
 * skew), the subject's name id and the assertion's attributes.
 */
public class Response
{
  /**
   * Parses and indexes the XML only; the response is checked for validity by checkValidity alone.
   */
  public Response(HttpServletRequest request, String xml)
    throws SAMLException
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      // Refusing any DOCTYPE keeps entity declarations, and their expansion, out of the parse.
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception e)
    {
      throw new SAMLResponseException(LEX.getText("saml.exception.malformedResponse"), e);
    }
    root = doc.getDocumentElement();
    // Only a protocol Response root is accepted, so an assertion sent alone fails here.
    if (!PROTOCOL.equals(root.getNamespaceURI()) || !"Response".equals(root.getLocalName()))
      throw new SAMLResponseException(LEX.getText("saml.exception.malformedResponse"));
    // Every element with an ID is registered as an ID, so signature references such as "#id"
    // resolve.
    NodeList all = doc.getElementsByTagNameNS("*", "*");
    Set<String> ids = new HashSet<>();
    for (int i = 0; i < all.getLength(); i++)
      if (((Element)all.item(i)).hasAttribute("ID"))
      {
        // A repeated ID is refused, so a reference cannot resolve to an element other than the one
        // checked.
        if (!ids.add(((Element)all.item(i)).getAttribute("ID")))
          throw new SAMLResponseException(LEX.getText("saml.exception.malformedResponse"));
        ((Element)all.item(i)).setIdAttribute("ID", true);
      }
    // The first Assertion in document order, or null if there is none, which checkValidity
    // refuses.
    assertion = first(root, ASSERTION, "Assertion");
  }

  /** The scheme the response is for: the one its request was sent by, else the one trusting its issuer. */
  public BSAMLAuthenticationScheme getSsoScheme()
    throws SAMLException
  {
    // The scheme is cached after the first lookup, and later calls return it without looking
    // again.
    if (scheme != null) return scheme;
    String inResponseTo = root.getAttribute("InResponseTo");
    if (!inResponseTo.isEmpty())
    {
      // The leading underscore is removed because XML IDs cannot start with a digit; a value that
      // is not a UUID falls through to the issuer.
      try { scheme = SAMLInResponseToSchemeMap.getScheme(UUID.fromString(inResponseTo.startsWith("_") ? inResponseTo.substring(1) : inResponseTo)); }
      catch (IllegalArgumentException e) { scheme = null; }
      if (scheme != null) return scheme;
    }
    // The first Issuer anywhere under the response, in document order.
    Element issuer = first(root, ASSERTION, "Issuer");
    if (issuer == null && assertion != null) issuer = first(assertion, ASSERTION, "Issuer");
    String issuerId = issuer == null ? "" : issuer.getTextContent().trim();
    BAuthenticationService service = (BAuthenticationService)Sys.getService(BAuthenticationService.TYPE);
    // Schemes are searched at any depth; with no service, every issuer ends in the error below.
    if (service != null)
      for (BSAMLAuthenticationScheme s : schemes(service.getAuthenticationSchemes(), new ArrayList<>()))
        if (!issuerId.isEmpty() && issuerId.equals(s.getIdentityProviderEntityId())) return scheme = s;
    // An empty issuer never matches, so it also ends here.
    throw new SAMLConfigurationException(LEX.getText("saml.exception.unknownScheme", issuerId));
  }

  /** Throws unless the response is a success, signed by the scheme's identity provider, and in date (and answers requestId, when given). */
  public void checkValidity(String requestId)
    throws SAMLException
  {
    // The scheme is resolved first, so an unknown issuer fails as a configuration error before any
    // other check.
    BSAMLAuthenticationScheme s = getSsoScheme();
    Element status = first(root, PROTOCOL, "StatusCode");
    // Only the first StatusCode is read, which is the top-level one, and its value must end in
    // ":Success".
    if (status == null || !status.getAttribute("Value").endsWith(":Success"))
      throw new SAMLResponseException(LEX.getText("saml.exception.notSuccess", status == null ? "" : status.getAttribute("Value")));
    // A null requestId skips this check, since an unsolicited response has no InResponseTo.
    if (requestId != null && !requestId.equals(root.getAttribute("InResponseTo")))
      throw new SAMLResponseException(LEX.getText("saml.exception.wrongRequest"));
    if (assertion == null) throw new SAMLResponseException(LEX.getText("saml.exception.noAssertion"));
    // The signature is checked before the conditions, so an unsigned response never reports its
    // dates.
    checkSignature(s);
    checkConditions(s);
  }

  private void checkSignature(BSAMLAuthenticationScheme s)
    throws SAMLException
  {
    PublicKey key;
    try
    {
      // Drops the BEGIN and END lines and all whitespace, leaving the base64 body.
      String pem = s.getIdentityProviderCertificate().replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
      key = CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(pem.getBytes(StandardCharsets.US_ASCII))))
        .getPublicKey();
    }
    catch (Exception e)
    {
      // A certificate that cannot be read is the station's fault, not the response's.
      throw new SAMLConfigurationException(LEX.getText("saml.exception.badCertificate", s.getName()));
    }
    // The signature must cover the whole response or the assertion read from it.
    for (Element signed : new Element[] { root, assertion })
    {
      // Only a Signature that is a direct child counts, not one deeper in the tree.
      Element sig = child(signed, XMLSignature.XMLNS, "Signature");
      // A response without a signature may still carry a signed assertion, and the other way
      // round.
      if (sig == null) continue;
      try
      {
        XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(new DOMValidateContext(key, sig));
        boolean covers = false;
        // The reference must name this element's ID; otherwise a valid signature over some other
        // element would pass.
        for (Object r : signature.getSignedInfo().getReferences())
          covers |= ("#" + signed.getAttribute("ID")).equals(((Reference)r).getURI());
        if (covers && signature.validate(new DOMValidateContext(key, sig))) return;
      }
      catch (Exception e)
      {
        throw new SAMLResponseException(LEX.getText("saml.exception.badSignature"), e);
      }
      // A signature that is present but invalid or aimed elsewhere fails at once, and the next
      // element is not tried.
      throw new SAMLResponseException(LEX.getText("saml.exception.badSignature"));
    }
    // Neither the response nor the assertion carried a signature.
    throw new SAMLResponseException(LEX.getText("saml.exception.notSigned"));
  }

  private void checkConditions(BSAMLAuthenticationScheme s)
    throws SAMLException
  {
    Element conditions = first(assertion, ASSERTION, "Conditions");
    // With no Conditions element there are no time limits.
    if (conditions == null) return;
    long now = System.currentTimeMillis(), skew = s.getTimeSkew().getMillis();
    String notBefore = conditions.getAttribute("NotBefore"), notOnOrAfter = conditions.getAttribute("NotOnOrAfter");
    // The skew widens both ends: with 5 minutes, NotBefore 10:00 admits from 09:55, and
    // NotOnOrAfter 11:00 refuses from 11:05.
    if (!notBefore.isEmpty() && now + skew < Instant.parse(notBefore).toEpochMilli()
        || !notOnOrAfter.isEmpty() && now - skew >= Instant.parse(notOnOrAfter).toEpochMilli())
      throw new SAMLResponseException(LEX.getText("saml.exception.expired", notBefore, notOnOrAfter));
  }

  /** The subject's name id. */
  public String getNameId()
  {
    // Null if there is no assertion or no NameID.
    Element nameId = assertion == null ? null : first(assertion, ASSERTION, "NameID");
    return nameId == null ? null : nameId.getTextContent().trim();
  }

  /** Each attribute's name and values, in the assertion's order. */
  public Map<String, List<String>> getUserAttributes()
  {
    Map<String, List<String>> attributes = new LinkedHashMap<>();
    if (assertion == null) return attributes;
    NodeList list = assertion.getElementsByTagNameNS(ASSERTION, "Attribute");
    for (int i = 0; i < list.getLength(); i++)
    {
      Element a = (Element)list.item(i);
      // Repeated attribute names merge into one list, and an Attribute without a Name is keyed by
      // the empty string.
      List<String> values = attributes.computeIfAbsent(a.getAttribute("Name"), k -> new ArrayList<>());
      NodeList v = a.getElementsByTagNameNS(ASSERTION, "AttributeValue");
      for (int j = 0; j < v.getLength(); j++) values.add(v.item(j).getTextContent().trim());
    }
    return attributes;
  }

  /**
   * Searches depth-first; a scheme's own children are not searched.
   */
  private static List<BSAMLAuthenticationScheme> schemes(BComponent c, List<BSAMLAuthenticationScheme> out)
  {
    for (BComponent k : c.getChildComponents())
      if (k instanceof BSAMLAuthenticationScheme) out.add((BSAMLAuthenticationScheme)k);
      else schemes(k, out);
    return out;
  }

  /**
   * The first descendant in document order, at any depth, or null.
   */
  private static Element first(Element in, String ns, String name)
  {
    NodeList l = in.getElementsByTagNameNS(ns, name);
    return l.getLength() == 0 ? null : (Element)l.item(0);
  }

  /**
   * Direct children only, or null.
   */
  private static Element child(Element in, String ns, String name)
  {
    for (org.w3c.dom.Node n = in.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ns.equals(n.getNamespaceURI()) && name.equals(n.getLocalName())) return (Element)n;
    return null;
  }

  static final String PROTOCOL = "urn:oasis:names:tc:SAML:2.0:protocol";
  static final String ASSERTION = "urn:oasis:names:tc:SAML:2.0:assertion";
  private static final Lexicon LEX = Lexicon.make("saml");

  private final Document doc;
  private final Element root;
  private final Element assertion;
  private BSAMLAuthenticationScheme scheme;
}
