/*
 * Holds one network adapter's IEEE 802.1X configuration as fifteen Niagara property slots. These
 * are on/off switches for enabling, read-only state and fast reauthentication, the EAP method,
 * identity strings, two sets of certificate strings, tunnel phase strings and three BPassword
 * secrets. Every getter and setter goes through the BComponent slot for its Property rather than a
 * Java field, so values live in the component and follow the framework's normal get and set
 * handling. Instances are meant to be entries of a BIEEE8021XHostSettings adapterSettings vector,
 * which getHostSettings reaches by climbing two parents.
 */
package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEEE8021XAdapterSettings represents the IEEE 802.1X security configuration settings for a single
 * network adapter.
 *
 */
@NiagaraType
@NiagaraProperties
({
  // These annotations describe the same slots that the static Property fields below create with
  // newProperty. The field-width facets given here agree with the BFacets.make calls there, so
  // adding, renaming or resizing a slot means changing both places to keep them in step.
  @NiagaraProperty
  (
    name = "ieee8021XEnabled",
    type = "boolean",
    defaultValue = "false",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "ieee8021XReadonly",
    type = "boolean",
    defaultValue = "false",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "eapMethod",
    type = "BIEEE8021XEAPMethod",
    defaultValue = "BIEEE8021XEAPMethod.tls",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "useFastReauthentication",
    type = "boolean",
    defaultValue = "true",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "identity",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "20")
  ),
  @NiagaraProperty
  (
    name = "passphrase",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "20")
  ),
  @NiagaraProperty
  (
    name = "anonymousIdentity",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "20")
  ),
  @NiagaraProperty
  (
    name = "caCertificate",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "30")
  ),
  @NiagaraProperty
  (
    name = "clientCertificate",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "30")
  ),
  @NiagaraProperty
  (
    name = "privateKeyPassphrase",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "20")
  ),
  @NiagaraProperty
  (
    name = "tunnelPhase1",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "tunnelPhase2",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "caCertificate2",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "30")
  ),
  @NiagaraProperty
  (
    name = "clientCertificate2",
    type = "String",
    defaultValue = "IEEE8021XUtil.BLANK",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "30")
  ),
  @NiagaraProperty
  (
    name = "privateKey2Passphrase",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "20")
  )
})
public class BIEEE8021XAdapterSettings
  extends BComponent
{
///////////////////////////////////////////////////////////////////
// ieee8021XEnabled
///////////////////////////////////////////////////////////////////

  public static final Property ieee8021XEnabled = newProperty(3, false, null);

  // Reads the flag from the component's slot, which is false until something calls the setter, as
  // given by the default passed to newProperty.
  public boolean getIeee8021XEnabled() {
    return getBoolean(ieee8021XEnabled);
  }

  // The null context means the write carries no caller context. It still goes through setBoolean
  // so the component registers the change on its slot.
  public void setIeee8021XEnabled(boolean value) {
    setBoolean(ieee8021XEnabled, value, null);
  }

///////////////////////////////////////////////////////////////////
// ieee8021XReadonly
///////////////////////////////////////////////////////////////////

  public static final Property ieee8021XReadonly = newProperty(3, false, null);

  // This per-adapter read-only flag is a separate slot from the one of the same name on
  // BIEEE8021XHostSettings. Nothing in this class reads the host's value or ties the two together.
  public boolean getIeee8021XReadonly() {
    return getBoolean(ieee8021XReadonly);
  }

  public void setIeee8021XReadonly(boolean value) {
    setBoolean(ieee8021XReadonly, value, null);
  }

///////////////////////////////////////////////////////////////////
// eapMethod
///////////////////////////////////////////////////////////////////

  public static final Property eapMethod = newProperty(3, BIEEE8021XEAPMethod.tls, null);

  // The cast holds because the slot was created with a BIEEE8021XEAPMethod default and the setter
  // only accepts that type. Until changed it returns the tls singleton.
  public BIEEE8021XEAPMethod getEapMethod() {
    return (BIEEE8021XEAPMethod)get(eapMethod);
  }

  // Takes one of the frozen enum singletons (tls, ttls or peap) or one obtained from
  // BIEEE8021XEAPMethod.make, rather than a raw ordinal.
  public void setEapMethod(BIEEE8021XEAPMethod value) {
    set(eapMethod, value, null);
  }

///////////////////////////////////////////////////////////////////
// useFastReauthentication
///////////////////////////////////////////////////////////////////

  public static final Property useFastReauthentication = newProperty(3, true, null);

  // Unlike the other switches, this one defaults to true, so fast reauthentication is on for a new
  // adapter entry.
  public boolean getUseFastReauthentication() {
    return getBoolean(useFastReauthentication);
  }

  public void setUseFastReauthentication(boolean value) {
    setBoolean(useFastReauthentication, value, null);
  }

///////////////////////////////////////////////////////////////////
// identity
///////////////////////////////////////////////////////////////////

  public static final Property identity = newProperty(3, "", BFacets.make("fieldWidth", 20));

  // The fieldWidth facet of 20 on this slot only sizes the editor field. It places no limit on the
  // length of the stored string.
  public String getIdentity() {
    return getString(identity);
  }

  // Stored as a plain string slot. The value is kept as given, with no check on its content.
  public void setIdentity(String value) {
    setString(identity, value, null);
  }

///////////////////////////////////////////////////////////////////
// passphrase
///////////////////////////////////////////////////////////////////

  public static final Property passphrase = newProperty(3, BPassword.DEFAULT, BFacets.make("fieldWidth", 20));

  // Returns the BPassword held in the slot. It is BPassword.DEFAULT until a passphrase has been
  // set.
  public BPassword getPassphrase() {
    return (BPassword)get(passphrase);
  }

  public void setPassphrase(BPassword value) {
    set(passphrase, value, null);
  }

///////////////////////////////////////////////////////////////////
// anonymousIdentity
///////////////////////////////////////////////////////////////////

  public static final Property anonymousIdentity = newProperty(3, "", BFacets.make("fieldWidth", 20));

  // Kept apart from identity so each has its own slot. Both share the same field width of 20.
  public String getAnonymousIdentity() {
    return getString(anonymousIdentity);
  }

  public void setAnonymousIdentity(String value) {
    setString(anonymousIdentity, value, null);
  }

///////////////////////////////////////////////////////////////////
// caCertificate
///////////////////////////////////////////////////////////////////

  public static final Property caCertificate = newProperty(3, "", BFacets.make("fieldWidth", 30));

  // Certificate slots get a wider editor field of 30 than the identity slots' 20, but the value is
  // still just a string.
  public String getCaCertificate() {
    return getString(caCertificate);
  }

  public void setCaCertificate(String value) {
    setString(caCertificate, value, null);
  }

///////////////////////////////////////////////////////////////////
// clientCertificate
///////////////////////////////////////////////////////////////////

  public static final Property clientCertificate = newProperty(3, "", BFacets.make("fieldWidth", 30));

  // Holds the client certificate string for the first set; the second set has its own slot in
  // clientCertificate2.
  public String getClientCertificate() {
    return getString(clientCertificate);
  }

  public void setClientCertificate(String value) {
    setString(clientCertificate, value, null);
  }

///////////////////////////////////////////////////////////////////
// privateKeyPassphrase
///////////////////////////////////////////////////////////////////

  public static final Property privateKeyPassphrase = newProperty(3, BPassword.DEFAULT, BFacets.make("fieldWidth", 20));

  // Returns the BPassword held for the first set's private key, separate from the general
  // passphrase slot and from privateKey2Passphrase.
  public BPassword getPrivateKeyPassphrase() {
    return (BPassword)get(privateKeyPassphrase);
  }

  public void setPrivateKeyPassphrase(BPassword value) {
    set(privateKeyPassphrase, value, null);
  }

///////////////////////////////////////////////////////////////////
// tunnelPhase1
///////////////////////////////////////////////////////////////////

  public static final Property tunnelPhase1 = newProperty(3, "", null);

  // Unlike the identity and certificate slots, this slot and tunnelPhase2 were created with null
  // facets, so they carry no field-width hint.
  public String getTunnelPhase1() {
    return getString(tunnelPhase1);
  }

  public void setTunnelPhase1(String value) {
    setString(tunnelPhase1, value, null);
  }

///////////////////////////////////////////////////////////////////
// tunnelPhase2
///////////////////////////////////////////////////////////////////

  public static final Property tunnelPhase2 = newProperty(3, "", null);

  // Read and written independently of tunnelPhase1. The class does not check the two values
  // against each other or against the EAP method.
  public String getTunnelPhase2() {
    return getString(tunnelPhase2);
  }

  public void setTunnelPhase2(String value) {
    setString(tunnelPhase2, value, null);
  }

///////////////////////////////////////////////////////////////////
// caCertificate2
///////////////////////////////////////////////////////////////////

  public static final Property caCertificate2 = newProperty(3, "", BFacets.make("fieldWidth", 30));

  // This slot and the two that follow form a second certificate and key set that mirrors
  // caCertificate, clientCertificate and privateKeyPassphrase, each kept in its own slot.
  public String getCaCertificate2() {
    return getString(caCertificate2);
  }

  public void setCaCertificate2(String value) {
    setString(caCertificate2, value, null);
  }

///////////////////////////////////////////////////////////////////
// clientCertificate2
///////////////////////////////////////////////////////////////////

  public static final Property clientCertificate2 = newProperty(3, "", BFacets.make("fieldWidth", 30));

  // Same 30-wide string slot as clientCertificate, but held separately for the second set.
  public String getClientCertificate2() {
    return getString(clientCertificate2);
  }

  public void setClientCertificate2(String value) {
    setString(clientCertificate2, value, null);
  }

///////////////////////////////////////////////////////////////////
// privateKey2Passphrase
///////////////////////////////////////////////////////////////////

  public static final Property privateKey2Passphrase = newProperty(3, BPassword.DEFAULT, BFacets.make("fieldWidth", 20));

  // Returns the second set's private-key BPassword, which is BPassword.DEFAULT until set.
  public BPassword getPrivateKey2Passphrase() {
    return (BPassword)get(privateKey2Passphrase);
  }

  public void setPrivateKey2Passphrase(BPassword value) {
    set(privateKey2Passphrase, value, null);
  }
  
///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() {
    // Returning the shared TYPE is how the framework identifies instances of this class.
    return TYPE;
  }
  
  // Registers this class with the type system once, when the class is loaded. getType depends on
  // it being set.
  public static final Type TYPE = Sys.loadType(BIEEE8021XAdapterSettings.class);

  public BIEEE8021XHostSettings getHostSettings() {
    // Assumes this component sits inside a container (the host's adapterSettings vector) whose own
    // parent is a BIEEE8021XHostSettings. An unparented instance fails on the second getParent
    // call, and any other nesting fails the cast.
    return (BIEEE8021XHostSettings) getParent().getParent();
  }

  // Every instance returns the same shared static icon.
  public BIcon getIcon() {
    return icon;
  }

  // Built once from the standard keys.png image. BIEEE8021XPlatformService uses the same image for
  // its icon.
  private static final BIcon icon = BIcon.std("keys.png");
}
