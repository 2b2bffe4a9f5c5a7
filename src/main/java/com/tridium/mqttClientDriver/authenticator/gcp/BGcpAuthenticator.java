/*
 * Authenticates an MQTT device with a JWT signed by an RSA key pair that it generates itself, and
 * drives the GcpMqttClient it owns. When the component starts, it creates keys if the token
 * parameters still hold the default private key, then links the GCP parameters' client id into the
 * clientID property. Key generation writes the public key as a PEM file under the station home,
 * stores the private key in the token parameters, and stamps creation and expiry dates. The
 * security dashboard reads the expiry date to choose a status. connect, disconnect and the
 * reconnect action all act on the one shared client field.
 */
package com.tridium.mqttClientDriver.authenticator.gcp;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NKey;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.IBasicMqttOptions;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BGcpIotParameters;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.clients.jwt.GcpMqttClient;
import com.tridium.mqttClientDriver.util.jwt.MqttCallExecutor;
import com.tridium.mqttClientDriver.util.jwt.token.BTokenParameters;
import com.tridium.ndriver.BNDevice;
import com.tridium.nre.security.NiagaraBasicPermission;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.AccessController;
import java.security.KeyPair;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.dashboard.BISecurityDashboardProvider;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    override = true,  name = "clientID", type = "String", defaultValue = "\"\"",
    flags = 1
  ),
  @NiagaraProperty(
    name = "sslVersion", type = "BSslTlsEnum", defaultValue = "BSslTlsEnum.tlsv1_2",
    flags = 1
  ),
  @NiagaraProperty(
    name = "creationDateOfRsaKeys", type = "BDate", defaultValue = "BDate.NULL",
    flags = 5
  ),
  @NiagaraProperty(
    name = "expirationDateOfRsaKeys", type = "BDate", defaultValue = "BDate.NULL",
    flags = 1,
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "maxInFlight", type = "int", defaultValue = "1000",
    flags = 4
  ),
  @NiagaraProperty(
    name = "gcpIotParameters", type = "abstractMqttDriver:GcpIotParameters", defaultValue = "new BGcpIotParameters()"
  ),
  @NiagaraProperty(
    name = "tokenParameters", type = "BTokenParameters", defaultValue = "new BTokenParameters()"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "generateRsaKeys",
    flags = 148
  ),
  @NiagaraAction(
    name = "reconnect",
    flags = 16
  )
})
public class BGcpAuthenticator
  extends BAbstractMqttAuthenticator
  implements IBasicMqttOptions, BISecurityDashboardProviderAgent, BISecurityDashboardProvider
{

  // Connects only when the client is not already connected and the device has no fatal fault. In
  // either case it returns the same shared client instance, so callers cannot tell from the return
  // value whether a connection attempt was made.
  @Override
  public INiagaraMqttClient connect(BAbstractMqttDevice mqttDevice) throws Exception
  {
    if (!mqttClientGoogle.isConnected() && !mqttDevice.isFatalFault())
    {
      // Options must be applied before connect() so the client uses this authenticator's current
      // settings.
      mqttClientGoogle.applyOptions(this);
      mqttClientGoogle.connect();
      // Once the client is connected, the token parameters are asked to schedule the next
      // reconnect.
      getTokenParameters().scheduleReconnect();
    }

    return mqttClientGoogle;
  }


  @Override
  public void disconnect() throws Exception
  {
    // Disconnecting an idle client only logs a warning, so calling this twice does no harm.
    if (mqttClientGoogle.isConnected())
    {
      mqttClientGoogle.disconnect();
    }
    else
    {
      log.warning("GcpAuthenticator could not disconnect as mqttclient is not currently connected");
    }
  }

  // Applies the flags to the parent device first, then to the broker endpoint and port slots of
  // this authenticator.
  @Override
  public void enableAndDisableFields(int flags)
  {
    ((BAbstractMqttDevice) getDevice()).enableAndDisableFields(flags);
    setFlags(brokerEndpoint, flags);
    setFlags(brokerPort, flags);
  }

  // Runs only while the component is running and the device is enabled. The disconnect and
  // reconnect happen on a new thread, so the action returns at once.
  public void doReconnect()
  {
    if (isRunning() && getMqttDevice().getEnabled())
    {
      Thread thread = new Thread(() ->
      {

        if (log.isLoggable(Level.FINEST))
        {
          log.finest("Reconnecting " + getMqttDevice().getName());
        }

        // The device-level disconnect and connect are used rather than the client's own, so device
        // state stays in step with the client.
        getMqttDevice().disconnect();

        try
        {
          // Wait a second.
          if (getMqttClient().isConnected())
          {
            // The pause happens only if the client still reports connected after the disconnect;
            // otherwise the thread goes straight on to connect.
            Thread.sleep(1000);
          }
        }
        catch (InterruptedException e)
        {
          // An interrupt is only logged, and the connect below still runs.
          log.log(Level.WARNING, "Interrupted while pausing for reconnect", e);
        }

        getMqttDevice().connect();
      }

      );
      thread.start();
    }
  }

  // The permission check sits outside the privileged block. A SecurityException from it therefore
  // reaches the caller, while a failure inside generation is only logged.
  public void doGenerateRsaKeys() throws Exception
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(new NiagaraBasicPermission("MQTT_ROLL_KEYS"));
    }
    try
    {
      // Runs with this code's own privileges so that the file system and key calls succeed,
      // whatever permissions the caller has.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
      {
        generateRSAKeys();
        return null;
      });
    }
    catch (PrivilegedActionException e)
    {
      // A PrivilegedActionException wraps whatever generateRSAKeys threw. The action ends without
      // an error, and the earlier key and dates are left in place if the failure came before they
      // were set.
      log.warning("Action to generate RSA keys was not completed. Cause is: " + e.getMessage());
    }
  }

  // Order matters here. The creation date must be set before setExpirationDateOfKeys reads it. The
  // PEM file is written before the private key is stored, so a write failure leaves the earlier
  // private key untouched.
  private void generateRSAKeys() throws Exception
  {
    // Generates a new 2048-bit RSA key pair on every call. Each call replaces the earlier pair.
    KeyPair pair = CertUtils.generateRsaKeyPair(2048);

    NKey publicKey = NKey.make(pair.getPublic());
    String publicPem = publicKey.encodeToString();
    NKey privateKey = NKey.make(pair.getPrivate());

    writeToPemFile(publicPem);
    // The encoded private key is held as a BPassword in the token parameters. No private-key file
    // is written.
    getTokenParameters().setPrivateKey(BPassword.make(privateKey.encodeToString()));
    setCreationDateOfRsaKeys(BDate.today());
    setExpirationDateOfKeys();

  }

  private void writeToPemFile(String publicPem) throws IOException
  {
    // Names the file after the device. Regenerating keys for the same device overwrites its
    // earlier PEM file.
    File JwtKeyFile = new File(getDirectoryForJwtKeys(), getFileName());
    try (FileWriter fw = new FileWriter(JwtKeyFile))
    {
      fw.write(publicPem);
    }
  }

  // Builds the path as station home, then JwtKeys, then the network name, then each component name
  // between the network and the device. For example, for a device inside folder Floor1 of network
  // MqttNet, the path ends in JwtKeys/MqttNet/Floor1. For a device placed directly under the
  // network, it ends in JwtKeys/MqttNet.
  private File getDirectoryForJwtKeys()
  {
    // The walk starts at the device's parent, so the device name goes into the file name, not the
    // directory.
    BComplex parent = getDevice().getParent();
    String path = Sys.getStationHome() + File.separator + DIRECTORY_NAME + File.separator + getDevice().getNetwork().getName();

    List<String> component_until_device = new ArrayList<>();
    // Precondition: the device must have a BDeviceNetwork ancestor, because this loop stops only
    // when it reaches one.
    while (!(parent instanceof BDeviceNetwork))
    {
      component_until_device.add(parent.getName());
      parent = parent.getParent();
    }
    int size = component_until_device.size();
    // The names were collected from the device upward, so they are appended in reverse to give a
    // path from the network down.
    while (size-- > 0)
    {
      path = path + File.separator + component_until_device.get(size);
    }
    File dir = new File(path);
    // Creates any missing directories. A directory that already exists is left as it is.
    dir.mkdirs();
    return dir;
  }

  private String getFileName()
  {
    String fileName = getDevice().getName();
    return fileName + ".pem";
  }

  // Adds one calendar year to the creation date for each unit of privateKeyExpiration. For
  // example, a value of 2 calls nextYear twice. A value of zero or less leaves the expiry equal to
  // the creation date.
  private void setExpirationDateOfKeys()
  {
    BDate expirationDateofKeys = getCreationDateOfRsaKeys();
    for (int i = 0; i < getTokenParameters().getPrivateKeyExpiration(); i++)
    {
      expirationDateofKeys = expirationDateofKeys.nextYear();
    }
    setExpirationDateOfRsaKeys(expirationDateofKeys);
  }

//////////////////////////////////////////////////////////////////
// Component Framework
//////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
    // Keys and the link are set up only when the component is actually running; super.started() is
    // always called.
    if (isRunning())
    {
      // This compares by reference against BPassword.DEFAULT, so keys are generated only while the
      // token parameters still hold the default instance.
      if (getTokenParameters().getPrivateKey() == BPassword.DEFAULT)
      {
        generateRSAKeys();
      }
      log.fine(() -> "Linking to clientId: " + getGcpIotParameters().getClientId());
      // Links the clientId slot of the GCP parameters to this component's clientID property, so
      // the client id follows the GCP parameters.
      linkTo(getGcpIotParameters(), BGcpIotParameters.clientId, clientID);
    }

    super.started();
  }

  // Allows this authenticator to sit only under a BAbstractMqttDevice, which is what the casts in
  // getMqttDevice rely on.
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return (parent.getType().is(BAbstractMqttDevice.TYPE));
  }

  public GcpMqttClient getMqttClient()
  {
    return mqttClientGoogle;
  }

  public BAbstractMqttDevice getMqttDevice()
  {
    return (BAbstractMqttDevice) getDevice();
  }


  @Override
  public BNDevice getDevice()
  {
    // Assumes the parent is a BNDevice. The cast throws if the component sits anywhere else.
    return (BNDevice) getParent();
  }

  @Override
  public String getCertificateAlias()
  {
    // No certificate alias is used, because authentication relies on the generated RSA key rather
    // than a stored certificate.
    return null;
  }

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, "securityDashboard.sectionHeader");
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    // The link is made relative to the session, so the dashboard can open this component from the
    // current connection.
    return getNavOrd().relativizeToSession();
  }

  @Override
  public int getSecurityDashboardItemsVersion()
  {
    return 1;
  }

  // Always returns a list of exactly one item, which describes the RSA key expiry state.
  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    List<SecurityDashboardItem> items = new ArrayList<>();

    addAuthenticatorKeysItems(items);

    return items;
  }

  // Checks the most urgent case first. If today is after the expiry date, it reports expired.
  // Otherwise it measures the gap to expiry against fifteen days, then thirty. For example, an
  // expiry 10 days away gives an alert, 20 days gives a warning, and 45 days gives OK.
  private void addAuthenticatorKeysItems(List<SecurityDashboardItem> items)
  {
    BDate expirationDateOfKeys = getExpirationDateOfRsaKeys();

    if (BDate.today().isAfter((expirationDateOfKeys)))
    {
      items.add(SecurityDashboardItem.makeAlert(TYPE,
        LexiconFormatInfo.make(TYPE, "securityDashboard.jwtKeysExpired.summary", new BSimple[]{BString.make(getDevice().getName()), BString.make(expirationDateOfKeys.toString())}),
        "securityDashboard.jwtKeysExpired.description"));
    }
    else if (Math.abs(expirationDateOfKeys.delta(BDate.today())) <= FIFTEEN_DAYS)
    {
      items.add(SecurityDashboardItem.makeAlert(TYPE,
        LexiconFormatInfo.make(TYPE, "securityDashboard.jwtKeysExpiry.summary", new BSimple[]{BString.make(getDevice().getName()), BString.make(expirationDateOfKeys.toString())}),
        "securityDashboard.jwtKeysExpiry.description"));
    }
    else if (Math.abs(expirationDateOfKeys.delta(BDate.today())) <= THIRTY_DAYS)
    {
      items.add(SecurityDashboardItem.makeWarning(TYPE,
        LexiconFormatInfo.make(TYPE, "securityDashboard.jwtKeysExpiry.summary", new BSimple[]{BString.make(getDevice().getName()), BString.make(expirationDateOfKeys.toString())}),
        "securityDashboard.jwtKeysExpiry.description"));
    }
    else
    {
      items.add(SecurityDashboardItem.makeOk(TYPE,
        LexiconFormatInfo.make(TYPE, "securityDashboard.jwtKeysValid.summary", new BSimple[]{BString.make(getDevice().getName()), BString.make(expirationDateOfKeys.toString())}),
        "securityDashboard.jwtKeysValid.description"));
    }

  }

  ///////////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////////

  private final GcpMqttClient mqttClientGoogle = new GcpMqttClient(this);
  // Runs the callbacks for incoming messages
  public final MqttCallExecutor executor = new MqttCallExecutor();
  // Name of the folder under the station home that holds the public key PEM files.
  private static final String DIRECTORY_NAME = "JwtKeys";
  public static final Logger log = Logger.getLogger("abstractMqttDriver.GcpAuth");
  // Warning threshold for the dashboard: a key expiring within this many days, but more than
  // fifteen days away, produces a warning.
  private static final int THIRTY_DAYS = 30;
  // Alert threshold for the dashboard: a key expiring within this many days, and not yet expired,
  // produces an alert.
  private static final int FIFTEEN_DAYS = 15;


//////////////////////////////////////////////////////////////////
//  Generated
//////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
// Property "clientID"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the clientID property.
   */
  public static final Property clientID = newProperty(1, "", null);

  ////////////////////////////////////////////////////////////////
// Property "sslVersion"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the sslVersion property.
   * Select SSL/TLS versions.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getSslVersion
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setSslVersion
   */
  public static final Property sslVersion = newProperty(1, BSslTlsEnum.tlsv1_2, null);

  /**
   * Get the value of the sslVersion property.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getSslVersion
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setSslVersion
   */
  public BSslTlsEnum getSslVersion() { return (BSslTlsEnum)get(sslVersion); }

  /**
   * Set the value of the sslVersion property.
   *
   * @param v new property value
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getSslVersion
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setSslVersion
   */
  public void setSslVersion(BSslTlsEnum v) { set(sslVersion, v, null); }

  ////////////////////////////////////////////////////////////////
// Property "creationDateOfRsaKeys"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the creationDateOfRsaKeys property.
   * Date created for Keys in pem file
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getCreationDateOfRsaKeys
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setCreationDateOfRsaKeys
   */
  public static final Property creationDateOfRsaKeys = newProperty(5, BDate.NULL, null);

  /**
   * Get the value of the creationDateOfRsaKeys property.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getCreationDateOfRsaKeys
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setCreationDateOfRsaKeys
   */
  public BDate getCreationDateOfRsaKeys() { return (BDate)get(creationDateOfRsaKeys); }

  /**
   * Set the value of the creationDateOfRsaKeys property.
   *
   * @param v new property value
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getCreationDateOfRsaKeys
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setCreationDateOfRsaKeys
   */
  public void setCreationDateOfRsaKeys(BDate v) { set(creationDateOfRsaKeys, v, null); }

  ////////////////////////////////////////////////////////////////
// Property "expirationDateOfRsaKeys"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the expirationDateOfRsaKeys property.
   * Expiration Date of keys
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getExpirationDateOfRsaKeys
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setExpirationDateOfRsaKeys
   */
  public static final Property expirationDateOfRsaKeys = newProperty(1, BDate.NULL, BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the value of the expirationDateOfRsaKeys property.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getExpirationDateOfRsaKeys
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setExpirationDateOfRsaKeys
   */
  public BDate getExpirationDateOfRsaKeys() { return (BDate)get(expirationDateOfRsaKeys); }

  /**
   * Set the value of the expirationDateOfRsaKeys property.
   *
   * @param v new property value
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getExpirationDateOfRsaKeys
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setExpirationDateOfRsaKeys
   */
  public void setExpirationDateOfRsaKeys(BDate v) { set(expirationDateOfRsaKeys, v, null); }

  ////////////////////////////////////////////////////////////////
// Property "maxInFlight"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the maxInFlight property.
   * Defines how many concurrent messages can be sent to broker.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getMaxInFlight
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setMaxInFlight
   */
  public static final Property maxInFlight = newProperty(4, 1000, null);

  /**
   * Get the value of the maxInFlight property.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getMaxInFlight
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setMaxInFlight
   */
  public int getMaxInFlight() { return getInt(maxInFlight); }

  /**
   * Set the value of the maxInFlight property.
   *
   * @param v new property value
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getMaxInFlight
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setMaxInFlight
   */
  public void setMaxInFlight(int v) { setInt(maxInFlight, v, null); }

  ////////////////////////////////////////////////////////////////
// Property "gcpIotParameters"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the gcpIotParameters property.
   * GCP specific information.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getGcpIotParameters
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setGcpIotParameters
   */
  public static final Property gcpIotParameters = newProperty(0, new BGcpIotParameters(), null);

  /**
   * Get the value of the gcpIotParameters property.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getGcpIotParameters
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setGcpIotParameters
   */
  public BGcpIotParameters getGcpIotParameters() { return (BGcpIotParameters)get(gcpIotParameters); }

  /**
   * Set the value of the gcpIotParameters property.
   *
   * @param v new property value
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getGcpIotParameters
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setGcpIotParameters
   */
  public void setGcpIotParameters(BGcpIotParameters v) { set(gcpIotParameters, v, null); }

  ////////////////////////////////////////////////////////////////
// Property "tokenParameters"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the tokenParameters property.
   * Parameters that describe how the JWT is built / renewed.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getTokenParameters
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setTokenParameters
   */
  public static final Property tokenParameters = newProperty(0, new BTokenParameters(), null);

  /**
   * Get the value of the tokenParameters property.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getTokenParameters
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setTokenParameters
   */
  public BTokenParameters getTokenParameters() { return (BTokenParameters)get(tokenParameters); }

  /**
   * Set the value of the tokenParameters property.
   *
   * @param v new property value
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#getTokenParameters
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#setTokenParameters
   */
  public void setTokenParameters(BTokenParameters v) { set(tokenParameters, v, null); }

  ////////////////////////////////////////////////////////////////
// Action "generateRsaKeys"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the generateRsaKeys action.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#generateRsaKeys()
   */
  public static final Action generateRsaKeys = newAction(148, null);

  /**
   * Invoke the generateRsaKeys action.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#generateRsaKeys
   */
  public void generateRsaKeys() { invoke(generateRsaKeys, null, null); }

  ////////////////////////////////////////////////////////////////
// Action "reconnect"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the reconnect action.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#reconnect()
   */
  public static final Action reconnect = newAction(16, null);

  /**
   * Invoke the reconnect action.
   *
   * @see com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator#reconnect
   */
  public void reconnect() { invoke(reconnect, null, null); }

  ////////////////////////////////////////////////////////////////
// Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BGcpAuthenticator.class);
}
