package com.tridium.saml.attributes;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.List;
import java.util.Optional;

import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLResponseException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A user property filled from a SAML attribute: its type and, for the types that need one, the
 * info the attribute is read with.
 */
public class BSAMLUserProperty
  extends BComponent
{
  public static final Property userPropertyType = newProperty(0, BSAMLUserPropertyType.DEFAULT, null);

  public BSAMLUserProperty() {}
  /**
   * Sets the type only and adds no attribute info; see
   * BSAMLUserPropertyType.generateSAMLUserProperty.
   */
  public BSAMLUserProperty(BSAMLUserPropertyType type) { set(userPropertyType, type, null); }

  public BSAMLUserPropertyType getUserPropertyType() { return (BSAMLUserPropertyType)get(userPropertyType); }

  /**
   * The attributeInfo slot if it is present and is an info; empty for types read as plain text.
   */
  public Optional<BISAMLUserPropertyInfo> getAttributeInfo()
  {
    BValue v = get("attributeInfo");
    return v instanceof BISAMLUserPropertyInfo ? Optional.of((BISAMLUserPropertyInfo)v) : Optional.empty();
  }

  public void setAttributeInfo(BISAMLUserPropertyInfo info)
  {
    // Adds the dynamic slot on the first call and replaces its value after that, so repeated calls
    // keep one slot.
    if (get("attributeInfo") == null) add("attributeInfo", info.asObject()); else set("attributeInfo", info.asObject());
  }

  /**
   * The user's value from the attribute's values (the first one is used): text for most types, the
   * common name of a distinguished name for a prototype read "CN only", a time for the expiration.
   */
  public BValue makeBValueFromAttribute(List<String> values)
    throws SAMLException
  {
    // A list with no values at all is a response fault, not an empty string.
    if (values.isEmpty()) throw new SAMLResponseException(Lexicon.make("saml").getText("saml.exception.emptyAttribute"));
    // Later values are ignored, and surrounding whitespace is dropped before any parsing.
    String value = values.get(0).trim();
    Optional<BISAMLUserPropertyInfo> info = getAttributeInfo();
    if (info.isPresent() && info.get() instanceof BSAMLPrototypeInfo && ((BSAMLPrototypeInfo)info.get()).getCnOnly())
    {
      // RDNs are tried in order and the first CN wins, matched case-insensitively and trimmed;
      // "ou=plant, cn=ops" gives "ops".
      for (String rdn : value.split(","))
      {
        String[] pair = rdn.trim().split("=", 2);
        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("CN")) return BString.make(pair[1].trim());
      }
      throw new SAMLResponseException(Lexicon.make("saml").getText("saml.exception.noCommonName", value));
    }
    if (info.isPresent() && info.get() instanceof BSAMLExpirationInfo)
    {
      BSAMLExpirationInfo expiration = (BSAMLExpirationInfo)info.get();
      try
      {
        // parseBest tries a date-time first, then a date, so one pattern field serves both shapes.
        TemporalAccessor t = DateTimeFormatter.ofPattern(expiration.getFormat()).parseBest(value, LocalDateTime::from, LocalDate::from);
        // A bare date means midnight at the start of that day.
        LocalDateTime at = t instanceof LocalDate ? ((LocalDate)t).atStartOfDay() : (LocalDateTime)t;
        return BAbsTime.make(at.atZone(expiration.getZone().getZoneId()).toInstant().toEpochMilli(), expiration.getZone());
      }
      catch (RuntimeException e)
      {
        // A bad pattern and an unparsable value both end up here as a response fault.
        throw new SAMLResponseException(Lexicon.make("saml").getText("saml.exception.badExpiration", value), e);
      }
    }
    // Types without info, and a prototype read whole, keep the trimmed text.
    return BString.make(value);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLUserProperty.class);
}
