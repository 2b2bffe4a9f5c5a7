// The identity provider stand-in, a sign-in service that is not rebuilt: "idp trust SCHEME" makes
// its RSA key pair with a self-signed certificate and sets the SAML scheme to trust it (issuer
// http://127.0.0.1/idp); "idp login NAMEID [ATTR=VALUE ...]" signs a SAML 2.0 response for that
// subject and attributes (valid from a minute ago for five minutes) and posts it to the station's
// "/saml/" as a browser does after the provider's sign-in; "idp expired ..." sends one whose time
// has passed, "idp forged ..." one signed with another key.
package station;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;

public final class SamlIdp
{
  private SamlIdp() {}

  static final String ENTITY_ID = "http://127.0.0.1/idp";
  static final String P = "urn:oasis:names:tc:SAML:2.0:protocol", A = "urn:oasis:names:tc:SAML:2.0:assertion";

  static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "trust":
        BSAMLAuthenticationScheme scheme = (BSAMLAuthenticationScheme)st.resolve(a[1]);
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        scheme.setIdentityProviderEntityId(ENTITY_ID);
        scheme.setIdentityProviderCertificate(pem(certificate(keys)));
        st.print(scheme.getName() + " trusts " + ENTITY_ID + " (" + certificate(keys).getSubjectX500Principal() + ")");
        return;
      case "login": case "expired": case "forged":
        long now = System.currentTimeMillis(), from = a[0].equals("expired") ? now - 3_600_000 : now - 60_000;
        PrivateKey key = a[0].equals("forged") ? KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate() : keys.getPrivate();
        String xml = response(a, from, from + 300_000, key);
        st.print("idp signs a response for " + a[1] + " (" + a[0] + ")");
        Http.command(st, new String[] { "POST", "/saml/", "SAMLResponse=" + URLEncoder.encode(Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8) });
        return;
      default: throw new IllegalArgumentException("idp trust SCHEME | idp login|expired|forged NAMEID [ATTR=VALUE ...]");
    }
  }

  /** A response with one assertion for the subject and attributes, the assertion signed (enveloped). */
  static String response(String[] a, long from, long to, PrivateKey key) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().newDocument();
    Element r = el(doc, doc, P, "samlp:Response");
    r.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:samlp", P);
    r.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", A);
    r.setAttribute("ID", "_" + UUID.randomUUID());
    r.setAttribute("Version", "2.0");
    r.setAttribute("IssueInstant", Instant.ofEpochMilli(from).toString());
    el(doc, r, A, "saml:Issuer").setTextContent(ENTITY_ID);
    el(doc, el(doc, r, P, "samlp:Status"), P, "samlp:StatusCode").setAttribute("Value", "urn:oasis:names:tc:SAML:2.0:status:Success");
    Element as = el(doc, r, A, "saml:Assertion");
    as.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", A);
    String id = "_" + UUID.randomUUID();
    as.setAttribute("ID", id);
    as.setIdAttribute("ID", true);
    as.setAttribute("Version", "2.0");
    as.setAttribute("IssueInstant", Instant.ofEpochMilli(from).toString());
    el(doc, as, A, "saml:Issuer").setTextContent(ENTITY_ID);
    el(doc, el(doc, as, A, "saml:Subject"), A, "saml:NameID").setTextContent(a[1]);
    Element c = el(doc, as, A, "saml:Conditions");
    c.setAttribute("NotBefore", Instant.ofEpochMilli(from).toString());
    c.setAttribute("NotOnOrAfter", Instant.ofEpochMilli(to).toString());
    Element attrs = el(doc, as, A, "saml:AttributeStatement");
    for (int i = 2; i < a.length; i++)
    {
      Element at = el(doc, attrs, A, "saml:Attribute");
      at.setAttribute("Name", a[i].substring(0, a[i].indexOf('=')));
      el(doc, at, A, "saml:AttributeValue").setTextContent(a[i].substring(a[i].indexOf('=') + 1));
    }
    XMLSignatureFactory x = XMLSignatureFactory.getInstance("DOM");
    Reference ref = x.newReference("#" + id, x.newDigestMethod(DigestMethod.SHA256, null),
      java.util.List.of(x.newTransform(Transform.ENVELOPED, (TransformParameterSpec)null),
                        x.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec)null)), null, null);
    SignedInfo si = x.newSignedInfo(x.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec)null),
      x.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref));
    DOMSignContext ctx = new DOMSignContext(key, as, as.getElementsByTagNameNS(A, "Subject").item(0));
    x.newXMLSignature(si, null).sign(ctx);
    java.io.StringWriter out = new java.io.StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
    return out.toString();
  }

  private static Element el(Document doc, org.w3c.dom.Node parent, String ns, String name)
  {
    Element e = doc.createElementNS(ns, name);
    parent.appendChild(e);
    return e;
  }

  static X509Certificate certificate(KeyPair kp) throws Exception
  {
    if (cert != null && cert.getPublicKey().equals(kp.getPublic())) return cert;
    X500Name name = new X500Name("CN=idp stand-in");
    long now = System.currentTimeMillis();
    cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86_400_000L),
      new Date(now + 365 * 86_400_000L), name, kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    return cert;
  }

  static String pem(X509Certificate c) throws Exception
  {
    return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(c.getEncoded()) + "\n-----END CERTIFICATE-----";
  }

  private static KeyPair keys;
  private static X509Certificate cert;
}
