/*
 * Runs the IEEE 802.1X platform service around one BIEEE8021XHostSettings tree, pulling values
 * from the local platform daemon session on loads and polls and pushing them back through
 * IEEE8021XUtil on save. Loading and refreshing only proceed once serviceStarted has passed a
 * license check for the tridium ieee8021x feature and set the shared serviceStarted flag.
 * isValidPlatform decides whether the host offers the service at all by asking the daemon whether
 * it supports the ieee8021x servlet. Saving first polls the certificate manager service and hands
 * its core crypto manager to IEEE8021XUtil along with the settings and session.
 */
package com.tridium.platIEEE8021X;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.daemon.LocalSessionUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * BIEEE8021XPlatformService is the IEEE 802.1X 'management value' that represents
 * functionality for configuring IEEE 802.1X security settings.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "settings",
  type = "BIEEE8021XHostSettings",
  defaultValue = "new BIEEE8021XHostSettings()",
  flags = 3
)
@SuppressWarnings("deprecation")
public class BIEEE8021XPlatformService
  extends BPlatformService
{
///////////////////////////////////////////////////////////////////
// settings
///////////////////////////////////////////////////////////////////

  public static final Property settings = newProperty(3, new BIEEE8021XHostSettings(), null);

  /**
   * Returns the settings component held in the slot; refreshProperties loads into it and
   * doSavePlatformServiceProperties saves from it.
   */
  public BIEEE8021XHostSettings getSettings() {
    return (BIEEE8021XHostSettings) get(settings);
  }

  public void setSettings(BIEEE8021XHostSettings value) {
    set(settings, value, null);
  }

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BIEEE8021XPlatformService.class);

///////////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////////

  public BIEEE8021XPlatformService()
  {
    // The description text is looked up in this module's lexicon when the service is constructed.
    setPlatformServiceDescription(LEXICON.getText("IEEE8021XPlatformService.description", null));
  }

///////////////////////////////////////////////////////////////////
// Polling
///////////////////////////////////////////////////////////////////

  @Override
  public boolean isValidPlatform()
  {
    try
    {
      // Checking the daemon first avoids asking for a local session when none can exist.
      if (!LocalSessionUtil.localDaemonIsAvailable())
        return false;

      // A host whose daemon lacks the ieee8021x servlet is reported as not valid, even though a
      // session exists.
      if (!LocalSessionUtil.getLocalSession().getHostProperties().supportsServlet("ieee8021x"))
        return false;
    }
    catch (Exception e)
    {
      // The platform is treated as invalid; the failure is only logged at FINEST.
      if (log.isLoggable(Level.FINEST))
        log.log(Level.FINEST, "Exception occurred during isValidPlatform check, platform service determined invalid", e);
      // Any failure in either check, such as the session call throwing, leads to false rather than
      // passing the exception on to the caller.
      return false;
    }

    return true;
  }

///////////////////////////////////////////////////////////////////
// Service
///////////////////////////////////////////////////////////////////

  public String getLicenseFeature()
  {
    // Together with getLicenseVendor, names the same vendor and feature pair that serviceStarted
    // checks.
    return "ieee8021x";
  }
  
  public String getLicenseVendor()
  {
    return "tridium";
  }

  public int getSlotFlags()
  {
    // Returns zero, so no slot flags are reported for this service.
    return 0;
  }


///////////////////////////////////////////////////////////////////
// Platform Service
///////////////////////////////////////////////////////////////////

  @Override
  public void loadPlatformServiceProperties()
  {
    // Does nothing while the component is not running, so neither the base load nor the refresh
    // happens.
    if (!isRunning())
      return;

    // The base load runs even when the license check failed. Only the IEEE 802.1X refresh below
    // depends on serviceStarted.
    super.loadPlatformServiceProperties();

    if (!serviceStarted)
      return;

    refreshProperties();
  }

  @Override
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    if (!isRunning())
      return;

    // The base class saves its own properties before this class's settings are written.
    super.doSavePlatformServiceProperties();

    // If the daemon is gone, the IEEE 802.1X settings are silently not saved, with no error
    // raised.
    if (!LocalSessionUtil.localDaemonIsAvailable())
      return;

    try
    {
      // Looks up the certificate manager service by ord relative to this component. The poll on
      // the next line runs before its crypto manager is fetched.
      BCertManagerService certService = (BCertManagerService) BOrd.make("service:platCrypto:CertManagerService").get(this);
      certService.poll();
      ICoreCryptoManager coreCryptoManager = certService.getCoreCryptoManager();
      
      // Writes the whole settings tree to the local daemon session, using the crypto manager for
      // key and certificate material.
      IEEE8021XUtil.saveToSession(getSettings(), LocalSessionUtil.getLocalSession(), coreCryptoManager);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Failed to save IEEE8021X platform service", e);
      // The failure is logged at SEVERE and then rethrown wrapped in a BajaException, so callers
      // of the save still see it.
      throw new BajaException(e);
    }
  }

  @Override
  public void doPoll (Context cx)
  {
    // Stopped components skip both the base poll and the refresh.
    if (!isRunning())
      return;
    super.doPoll(cx);
    // Each poll reloads the settings from the daemon, so values set locally but not yet saved can
    // be overwritten by the daemon's copy.
    refreshProperties();
  }

  /**
   * The method is synchronized so a poll and a load cannot both fill the same settings tree at
   * once. It returns immediately until the service has started.
   */
  protected synchronized void refreshProperties()
  {
    if (!serviceStarted)
      return;

    try
    {
      if (LocalSessionUtil.localDaemonIsAvailable())
        IEEE8021XUtil.loadFromSession(getSettings(), LocalSessionUtil.getLocalSession());
      else if (!loadWarningPrinted)
      {
        // The loadWarningPrinted flag limits this warning to one per instance. The flag is never
        // cleared, so later periods without a daemon are not logged again.
        log.warning("Local daemon session is unavailable, IEEE 802.1X platform configuration unavailable");
        loadWarningPrinted = true;
      }
    }
    catch (Exception re)
    {
      log.log(Level.SEVERE, "Failed to load IEEE8021X platform service", re);
      // A load failure reaches doPoll and loadPlatformServiceProperties as an unchecked exception
      // carrying the parseError lexicon key of the platIEEE8021X module.
      throw new LocalizableRuntimeException("platIEEE8021X", "IEEE8021XPlatformServicePlugin.parseError", re);
    }
  }

///////////////////////////////////////////////////////////////////
// Named Instance
///////////////////////////////////////////////////////////////////
  
  @Override
  public Type[] getServiceTypes() {
    // Registers the service under its own TYPE only.
    return new Type[] { TYPE };
  }
  
    @Override
    public final void serviceStarted() throws Exception
    {
      // A second start while already started is ignored, so the base start and the license check
      // run once per start.
      if(serviceStarted)
        return;

      try 
      {
        // getFeature and check throw when the ieee8021x feature is not licensed. The catch below
        // then treats that as a failed start.
        Feature ieee8021x = Sys.getLicenseManager().getFeature("tridium", "ieee8021x");
        ieee8021x.check();
      } 
      catch(Exception e)
      {
        log.log(Level.SEVERE, "Error starting service: ", e);
        // On a failed license check the base serviceStarted is never called and the flag stays
        // false, so loads and refreshes remain no-ops.
        serviceStarted = false;
        return;
      }   
      
      // The flag is set only after the base start returns. If the base start throws, the service
      // stays marked as not started.
      super.serviceStarted();
      serviceStarted = true;
    } 

    @Override
    public final void serviceStopped() throws Exception
    {
      // A stop without a successful start is ignored, which includes a start that failed its
      // license check.
      if(!serviceStarted)
        return;

      super.serviceStopped();
      serviceStarted = false;
    }

  @Override
  public boolean hasNavChildren() {
    // The service is shown with no navigation children, so its settings tree is not browsed below
    // it.
    return false;
  }

  public BIcon getIcon() {
    return icon;
  }

  private static final BIcon icon = BIcon.std("keys.png");

  private static final Logger log = Logger.getLogger("platIEEE8021X.service");

  /**
   * Language specific texts.
   */
  protected static final LexiconModule LEXICON = LexiconModule.make(TYPE);
  
  /**
   * This is the shared gate checked by serviceStarted, serviceStopped,
   * loadPlatformServiceProperties and refreshProperties.
   */
  private boolean serviceStarted = false;
  
  /**
   * Starts false and is set once, the first time the daemon is found unavailable.
   */
  private boolean loadWarningPrinted;
}
