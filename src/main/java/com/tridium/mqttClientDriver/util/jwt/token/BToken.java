package com.tridium.mqttClientDriver.util.jwt.token;

import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a JWT token together with the times it was generated and expires.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "generated",
      type = "BAbsTime",
      defaultValue = "BAbsTime.NULL",
      flags = 11,
      facets = {@Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true")}
  ),
  @NiagaraProperty(
      name = "expires",
      type = "BAbsTime",
      defaultValue = "BAbsTime.NULL",
      flags = 11,
      facets = {@Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true")}
  )
})
@NiagaraAction(name = "reset",
    flags = 388
)
public class BToken
    extends BComponent
{
//region Property "generated"

  /**
   * Slot for the {@code generated} property.
   *
   * @see #getGenerated
   * @see #setGenerated
   */
  @SuppressWarnings("unused")
  public static final Property generated = newProperty(11, BAbsTime.NULL, BFacets.make("showMilliseconds", true));

  /**
   * Get the {@code generated} property.
   *
   * @see #generated
   */
  @SuppressWarnings("unused")
  public BAbsTime getGenerated()
  {
    return (BAbsTime)get(generated);
  }

  /**
   * Set the {@code generated} property.
   *
   * @see #generated
   */
  @SuppressWarnings("unused")
  public void setGenerated(BAbsTime value)
  {
    set(generated, value, null);
  }


//endregion

//region Property "expires"

  /**
   * Slot for the {@code expires} property.
   *
   * @see #getExpires
   * @see #setExpires
   */
  @SuppressWarnings("unused")
  public static final Property expires = newProperty(11, BAbsTime.NULL, BFacets.make("showMilliseconds", true));

  /**
   * Get the {@code expires} property.
   *
   * @see #expires
   */
  @SuppressWarnings("unused")
  public BAbsTime getExpires()
  {
    return (BAbsTime)get(expires);
  }

  /**
   * Set the {@code expires} property.
   *
   * @see #expires
   */
  @SuppressWarnings("unused")
  public void setExpires(BAbsTime value)
  {
    set(expires, value, null);
  }


//endregion

//region Action "reset"


  /**
   * Slot for the {@code reset} action.
   *
   * @see #reset()
   */
  @SuppressWarnings("unused")
  public static final Action reset = newAction(388, null);

  /**
   * Invoke the {@code reset} action.
   *
   * @see #reset
   */
  @SuppressWarnings("unused")
  public void reset()
  {
    invoke(reset, null, null);
  }


//endregion

//region Type

  @Override
  @SuppressWarnings("unused")
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BToken.class);

//endregion

  /**
   * The default constructor
   */
  @SuppressWarnings("unused")
  public BToken()
  {
  }

  /**
   * The constructor
   *
   * @param generated The issue time for the token
   * @param expiring The expire time for the token
   * @param token The value of the token
   */
  public BToken(BAbsTime generated, BAbsTime expiring, String token)
  {
    // The Niagara properties are set through updateToken, so a token built this way holds the
    // given times before it is ever parented.
    updateToken(generated,expiring,token);
  }

  /**
   * Updates the token based on given values
   *
   * @param generated
   *           The time that the token was generated
   * @param expiring
   *           The time that this token expires
   * @param token
   *           The raw JWT token value
   */
  public void updateToken(BAbsTime generated, BAbsTime expiring, String token)
  {
    // The times are set before the token string, and none of the three is checked against the
    // others; a caller passing an expiry before the generation time gets a token that isValid
    // reports as expired.
    setGenerated(generated);
    setExpires(expiring);
    currentToken = token;
  }

  /**
   * Resets token
   */
  public void doReset()
  {
    Log.log.fine(() -> String.format("Resetting Token, Generated:%s Expires:%s", getGenerated(), getExpires()));
    // The empty string is what isValid treats as "no token", so reset makes the token invalid even
    // if the times were left alone.
    currentToken = UNKNOWN_TOKEN;
    // Restoring BAbsTime.NULL clears the displayed times so the component no longer shows a stale
    // expiry.
    setGenerated((BAbsTime) generated.getDefaultValue());
    setExpires((BAbsTime) expires.getDefaultValue());
  }

  /**
   * Gets JWT token.
   *
   * @return Token. An empty string will be returned if token has not yet been generated.
   */
  protected final String getToken()
  {
    return currentToken;
  }

  /**
   * Checks if token is valid
   *
   * @return If the token is valid
   */
  public boolean isValid()
  {
    boolean valid;

    // A null or empty token is always invalid, and the time check below is skipped so no parent
    // lookup happens for an unset token.
    if(currentToken != null && !currentToken.isEmpty()){

      // This casts the parent to BTokenParameters, so a token that is not parented under one fails
      // here with a ClassCastException.
      BRelTime advanceExpiration = getTokenParameters().getAdvanceExpiration();
      // The token is treated as expiring early by the advance interval, less one second; with
      // expires at 12:00:00 and the default 10 second advance, it stays valid until just before
      // 11:59:51.
      BAbsTime timeOfExpiration = getExpires().subtract(advanceExpiration).add(BRelTime.SECOND);

      valid = BAbsTime.now().isBefore(timeOfExpiration);
    }
    else
    {
      valid = false;
      Log.log.finest(() -> "Token invalid");
    }
    return valid;
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
      // Only a BGcpAuthenticator may hold a token; any other parent is rejected with an exception
      // instead of a false return.
      boolean valid = parent.getType().is(BGcpAuthenticator.TYPE);
      if (!valid)
      {
          throw new IllegalParentException(TYPE.getModule().getModuleName(), "parent.Token", null);
      }
      return true;
  }

  /**
   * Get the BTokenParameters container for this class
   * @return Parent - the BTokenParameters container
   */
  public BTokenParameters getTokenParameters()
  {
    return (BTokenParameters)getParent();
  }

  //region Definitions

  private String currentToken = UNKNOWN_TOKEN;

  private static final String UNKNOWN_TOKEN = "";
  //endregion Definitions

  @Override
  public boolean isNavChild()
  {
    return false;
  }


  public BIcon getIcon()
  {
    return BIcon.std("lock.png");
  }

}
