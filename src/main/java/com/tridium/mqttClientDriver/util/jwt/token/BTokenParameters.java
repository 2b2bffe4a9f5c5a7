package com.tridium.mqttClientDriver.util.jwt.token;

import com.tridium.crypto.core.cert.NKey;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BJwtEncAlgorithm;
import com.tridium.sys.Nre;

import java.security.AccessController;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.SecurityAuditEvent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Container for parameter generation/options
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "certificateAlias",
      type = "String",
      defaultValue = "",
      facets = {
        @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"workbench:CertificateAliasFE\"))"),
        @Facet(value = "BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:CertificateAliasEditor\"))")
      }),
  @NiagaraProperty(
      name = "algorithm",
      type = "abstractMqttDriver:JwtEncAlgorithm",
      defaultValue = "BJwtEncAlgorithm.DEFAULT"
  ),
  @NiagaraProperty(
      name = "validity",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(20)",
      facets = {
          @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"minute\")"),
          @Facet(name = "BFacets.MIN", value = "BRelTime.makeMinutes(5)"),
          @Facet(name = "BFacets.MAX", value = "BRelTime.makeDays(1)")
      }
  ),
  @NiagaraProperty(
      name = "advanceExpiration",
      type = "baja:RelTime",
      defaultValue = "BRelTime.makeSeconds(10)",
      facets = {
          @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"second\")"),
          @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
          @Facet(name = "BFacets.MAX", value = "BRelTime.makeMinutes(1)")
      }
  ),
  @NiagaraProperty(
      name = "privateKey",
      type = "BPassword",
      defaultValue = "BPassword.DEFAULT",
      flags = 5
  ),
    @NiagaraProperty(
        name = "privateKeyExpiration",
        type = "int",
        defaultValue = "1",
        facets = {
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"year\")"),
            @Facet(name = "BFacets.MIN", value = "1"),
            @Facet(name = "BFacets.MAX", value = "5")
        }
    ),
})

public class BTokenParameters
    extends BComponent
{
  //region Property "certificateAlias"

  /**
   * Slot for the {@code certificateAlias} property.
   *
   * @see #getCertificateAlias
   * @see #setCertificateAlias
   */
  @SuppressWarnings("unused")
  public static final Property certificateAlias = newProperty(0, "", BFacets.make(BFacets.make("fieldEditor", BString.make("workbench:CertificateAliasFE")), BFacets.make("uxFieldEditor", BString.make("webEditors:CertificateAliasEditor"))));

  /**
   * Get the {@code certificateAlias} property.
   *
   * @see #certificateAlias
   */
  @SuppressWarnings("unused")
  public String getCertificateAlias()
  {
    return getString(certificateAlias);
  }

  /**
   * Set the {@code certificateAlias} property.
   *
   * @see #certificateAlias
   */
  @SuppressWarnings("unused")
  public void setCertificateAlias(String value)
  {
    setString(certificateAlias, value, null);
  }


  //endregion

  //region Property "algorithm"

  /**
   * Slot for the {@code algorithm} property.
   *
   * @see #getAlgorithm
   * @see #setAlgorithm
   */
  @SuppressWarnings("unused")
  public static final Property algorithm = newProperty(0, BJwtEncAlgorithm.DEFAULT, null);

  /**
   * Get the {@code algorithm} property.
   *
   * @see #algorithm
   */
  @SuppressWarnings("unused")
  public BJwtEncAlgorithm getAlgorithm()
  {
    return (BJwtEncAlgorithm)get(algorithm);
  }

  /**
   * Set the {@code algorithm} property.
   *
   * @see #algorithm
   */
  @SuppressWarnings("unused")
  public void setAlgorithm(BJwtEncAlgorithm value)
  {
    set(algorithm, value, null);
  }


  //endregion

  //region Property "validity"

  /**
   * Slot for the {@code validity} property.
   *
   * @see #getValidity
   * @see #setValidity
   */
  @SuppressWarnings("unused")
  public static final Property validity = newProperty(0, BRelTime.makeMinutes(20), BFacets.make(BFacets.make(BFacets.make("units", UnitDatabase.getUnit("minute")), BFacets.make("min", BRelTime.makeMinutes(5))), BFacets.make("max", BRelTime.makeDays(1))));

  /**
   * Get the {@code validity} property.
   *
   * @see #validity
   */
  @SuppressWarnings("unused")
  public BRelTime getValidity()
  {
    return (BRelTime)get(validity);
  }

  /**
   * Set the {@code validity} property.
   *
   * @see #validity
   */
  @SuppressWarnings("unused")
  public void setValidity(BRelTime value)
  {
    set(validity, value, null);
  }


  //endregion

  //region Property "advanceExpiration"

  /**
   * Slot for the {@code advanceExpiration} property.
   *
   * @see #getAdvanceExpiration
   * @see #setAdvanceExpiration
   */
  @SuppressWarnings("unused")
  public static final Property advanceExpiration = newProperty(0, BRelTime.makeSeconds(10), BFacets.make(BFacets.make(BFacets.make("units", UnitDatabase.getUnit("second")), BFacets.make("min", BRelTime.makeSeconds(0))), BFacets.make("max", BRelTime.makeMinutes(1))));

  /**
   * Get the {@code advanceExpiration} property.
   *
   * @see #advanceExpiration
   */
  @SuppressWarnings("unused")
  public BRelTime getAdvanceExpiration()
  {
    return (BRelTime)get(advanceExpiration);
  }

  /**
   * Set the {@code advanceExpiration} property.
   *
   * @see #advanceExpiration
   */
  @SuppressWarnings("unused")
  public void setAdvanceExpiration(BRelTime value)
  {
    set(advanceExpiration, value, null);
  }


  //endregion

  //region Property "privateKey"

  /**
   * Slot for the {@code privateKey} property.
   *
   * @see #getPrivateKey
   * @see #setPrivateKey
   */
  @SuppressWarnings("unused")
  public static final Property privateKey = newProperty(5, BPassword.DEFAULT, null);

  /**
   * Get the {@code privateKey} property.
   *
   * @see #privateKey
   */
  @SuppressWarnings("unused")
  public BPassword getPrivateKey()
  {
    return (BPassword)get(privateKey);
  }

  /**
   * Set the {@code privateKey} property.
   *
   * @see #privateKey
   */
  @SuppressWarnings("unused")
  public void setPrivateKey(BPassword value)
  {
    set(privateKey, value, null);
  }


  //endregion

    //region Property "privateKeyExpiration"

    /**
     * Slot for the {@code privateKeyExpiration} property.
     *
     * @see #getPrivateKeyExpiration
     * @see #setPrivateKeyExpiration
     */
    @SuppressWarnings("unused")
    public static final Property privateKeyExpiration = newProperty(0, 1, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("year")), BFacets.make("min", 1)), BFacets.make("max", 5)));

    /**
     * Get the {@code privateKeyExpiration} property.
     *
     * @see #privateKeyExpiration
     */
    @SuppressWarnings("unused")
    public int getPrivateKeyExpiration()
    {
        return getInt(privateKeyExpiration);
    }

    /**
     * Set the {@code privateKeyExpiration} property.
     *
     * @see #privateKeyExpiration
     */
    @SuppressWarnings("unused")
    public void setPrivateKeyExpiration(int value)
    {
        setInt(privateKeyExpiration, value, null);
    }


    //endregion

  //region Type

  @Override
  @SuppressWarnings("unused")
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTokenParameters.class);

  //endregion

  /**
   * Constructor
   */
  public BTokenParameters()
  {
  }

  /**
   * Schedules a reconnect of the authenticator at the token's expiration time
   * brought forward by the advance expiration interval.
   */
  public void scheduleReconnect()
  {
    // The reconnect fires before the token expires by the advance interval, e.g. 10 seconds early
    // with the default; token must already be set here or this throws.
    BAbsTime reconnectTime = token.getExpires().subtract(getAdvanceExpiration());
    // Any earlier ticket is cancelled first so only one reconnect is ever pending.
    clearReconnectTicket();
    reconnectTicket = Clock.schedule(getAuthenticator(), reconnectTime, BGcpAuthenticator.reconnect, null);
    Log.log.fine(() -> "Scheduled reconnect for " + reconnectTicket + " at " + reconnectTime);
  }
  
  @Override
  public void stopped()
    throws Exception
  {
    // Cancelling on stop keeps a scheduled reconnect from firing on a stopped authenticator.
    clearReconnectTicket();
    super.stopped();
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Changes made while the component is not running, such as during load, do not reset the token
    // or reconnect.
    if (!isRunning())
    {
      return;
    }
    
    // Reset token for any change which requires token expiration.
    if (property.equals(validity)
        || property.equals(privateKey)
            || property.equals(algorithm)
            || property.equals(advanceExpiration))
    {
      Log.log.finest("Restarting connection due to change of " + property.getName());
      // The old ticket is cleared before the token is reset and the authenticator reconnects, so
      // no reconnect based on the old expiry can fire afterwards.
      clearReconnectTicket();
      if (token != null)
      {
        token.doReset();
      }
      getAuthenticator().reconnect();
    }

    if (property.equals(privateKeyExpiration))
    {
        resetExpirationDateOfKeys();
    }
  }

  private void resetExpirationDateOfKeys()
  {
      // The expiry is counted in whole years from the key creation date, e.g. a creation date in
      // one year with the default of 1 gives the same date one year later.
      BDate creationDateOfKeys = getAuthenticator().getCreationDateOfRsaKeys();
      BDate expirationDateofKeys = creationDateOfKeys;
      for (int i = 0; i < getPrivateKeyExpiration(); i++)
      {
          expirationDateofKeys = expirationDateofKeys.nextYear();
      }
      // An expiry already in the past is only logged and not stored, so the previous expiration
      // date of the keys stays in place.
      if (expirationDateofKeys.isBefore(BDate.today()))
      {
          Log.log.warning("The date has already passed. Please select correct year.");
      }
      else
      {
          // set expiration date of Rsa keys.
          getAuthenticator().setExpirationDateOfRsaKeys(expirationDateofKeys);
      }
  }

  private void clearReconnectTicket()
  {
    // Only a live ticket is cancelled, and it is replaced by the shared expired ticket so later
    // calls find nothing to cancel.
    if (reconnectTicket != null && !reconnectTicket.isExpired())
    {
      reconnectTicket.cancel();
      reconnectTicket = Clock.expiredTicket;
    }
  }
  

  /**
   * Add a JWT token as the MQTT password.  Generates a new token if required (does not already exist or is expired).
   */
  public void addTokenAsPassword(MqttConnectOptions options)
  {
    // If there is no token or it is within the advance expiration of its end (when the scheduled
    // reconnect comes), generate a new token to use as password.
    if (this.token == null
        || !BAbsTime.now().isBefore(this.token.getExpires().subtract(getAdvanceExpiration())))
    {
      generateNewToken();
    }
    
    // If generation failed this line is never reached, since generateNewToken rethrows.
    options.setPassword(token.getToken().toCharArray());
  }

  /**
   * Loads the PrivateKey object from the PEM text held in the privateKey property
   *
   * @return The associated private key
   */
  @SuppressWarnings("RedundantThrows")
  private PrivateKey loadPrivateKey()
      throws Exception
  {
    // Reading the password value runs in a privileged block so the caller's own permissions do not
    // block access to the stored key text.
    final String privatePem = AccessController.doPrivileged(
        (PrivilegedAction<String>)getPrivateKey()::getValue);
    final Key privateKey = NKey.decodeFromString(privatePem);
    // A key that decodes to something other than a private key fails this cast, and the exception
    // is wrapped by generateNewToken.
    return (PrivateKey)privateKey;
  }

  /**
   * Get the BToken container for this class
   * @return Token - container for the JWT token
   */
  public BToken getToken()
  {
    return token;
  }

  /**
   * Sets token
   * @param token container for the JWT token
   */
  public void setToken(BToken token)
  {
    this.token = token;
  }
  
  /**
   * Creates a new token and records the generation with the security auditor.
   */
  private void generateNewToken()
  {
    try
    {
      PrivateKey key = loadPrivateKey();
      // The existing token holder is passed in so it is updated in place rather than replaced,
      // keeping the same child component.
      token = TokenFactory
          .update(this.token,
              key,
              getValidity(),
              getAlgorithm(),
              getAuthenticator().getGcpIotParameters().getProjectId());
      setToken(token);
      // A security audit record is written only after a token has been generated without error.
      Nre.getSecurityAuditor()
        .audit(new SecurityAuditEvent("Token generation", 
            getAuthenticator().getClientID(), 
            "A new token has been generated"));

    }
    catch (Exception e)
    {
      // Every failure, including key loading and signing, surfaces as one BajaRuntimeException so
      // callers see a single unchecked type.
      BajaRuntimeException bre = new BajaRuntimeException("Could not generate new JWT token", e);
      //Log as WARNING; include the stack trace only if FINE is enabled
      if(Log.log.isLoggable(Level.FINE))
      {
        Log.log.log(Level.WARNING, bre.getLocalizedMessage(), bre);
      }
      else
      {
        Log.log.log(Level.WARNING, bre.getLocalizedMessage());
      }
      throw bre;
    }
  }

  /**
   * Get BGcpAuthenticator container for the device.
   */
  public BGcpAuthenticator getAuthenticator()
  {
    return (BGcpAuthenticator)getParent();
  }

  private BToken token;
  private Clock.Ticket reconnectTicket = Clock.expiredTicket;

  @SuppressWarnings("unused")
  public boolean isNavChild()
  {
    return false;
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
      boolean valid = parent.getType().is(BGcpAuthenticator.TYPE);
      if (!valid)
      {
          throw new IllegalParentException(TYPE.getModule().getModuleName(), "parent.TokenParameters", null);
      }
      return true;
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("clock.png");
  }

}
