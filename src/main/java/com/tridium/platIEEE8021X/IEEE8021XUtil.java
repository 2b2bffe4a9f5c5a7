/*
 * Converts IEEE 802.1X adapter settings between component form and supplicant configuration text,
 * and moves that configuration, its status and its certificates to and from a remote host over a
 * daemon session. Loading reads an XML adapter list from the session, creates or updates one
 * adapter settings slot per listed adapter, and for enabled adapters reads the configuration and
 * status files through an encrypted file space. Saving walks those slots, resolves the remote PKI
 * directory, exports PEM certificates and keys from the crypto manager's stores, and queues them
 * with the generated configuration in one file transfer per adapter. The three session methods are
 * synchronized on the class, so they run one at a time.
 */
package com.tridium.platIEEE8021X;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.niagarad.servlet.qnx.IEEE8021XServlet;
import com.tridium.nre.security.PBEDecryptingInputStream;
import com.tridium.nre.security.PBEEncodingKey;
import com.tridium.platIEEE8021X.daemon.message.GetIEEE8021XMessage;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonClientEncodingInfo;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BCachedDaemonFileSpace;
import com.tridium.platform.daemon.file.FileHeaderInfo;
import com.tridium.platform.daemon.message.FileHeaderMessage;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.GetDirectoryMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.FilePath;
import javax.baja.naming.SlotPath;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaException;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.util.LexiconModule;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

/**
 * Utility class that allows the creation of 802.1x settings from an adapter
 * or from a user's selections through the presented UI element.
 */
public final class IEEE8021XUtil
{

//////////////////////////////////////////////////////////////////
// 802.1X Handling - Host
//////////////////////////////////////////////////////////////////

  /**
   * Gets the latest IEEE 802.1X settings from the given daemon session, including
   * current supported adapters and any existing configuration already on the platform.
   */
  public synchronized static void loadFromSession(BIEEE8021XHostSettings hostSettings, BDaemonSession daemonSession)
    throws Exception
  {
    // Throws instead of returning quietly, unlike saveToSession, so a caller learns the host
    // cannot be configured; supportsIEEE8021x checks both the host version flag and the servlet.
    if (!supportsIEEE8021x(daemonSession))
    {
      throw new UnsupportedOperationException("IEEE 802.1X is unsupported by this platform");
    }
    // opStart stays 0 unless FINEST is enabled, and it is only read in the FINEST completion
    // message, so the elapsed time is meaningful only there.
    long opStart = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Loading IEEE 802.1X settings from daemon session...");
      opStart = Clock.ticks();
    }
    //Get the configuration XML from the remote
    InputStream s = daemonSession.getInputStream(new GetIEEE8021XMessage());
    // The daemon replies with XML whose root carries a readonly attribute and an adapters child
    // holding adapter elements; the boolean attributes read below supply defaults when missing.
    XElem servletElement = XParser.make(s).parse();
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Using IEEE 802.1X servlet XML:");
      servletElement.dump();
    }

    // The host counts as readonly when the servlet says so or when the session user lacks full
    // access; this value later forces every adapter readonly and makes saveToSession skip the
    // whole host.
    boolean hostReadonly = servletElement.getb("readonly", false) || !daemonSession.getHostProperties().hasFullAccess();
    hostSettings.setIeee8021XReadonly(hostReadonly);

    //Loop over every adapter listed by the remote, whether or not a matching local slot exists
    XElem adaptersElement = servletElement.elem("adapters");
    // Adapters that are no longer listed in the XML are not removed from hostSettings; only the
    // listed ones are refreshed or added.
    for (XElem adapterElement : adaptersElement.elems("adapter"))
    {
      String adapterOsName = adapterElement.get("name");
      // Missing attributes default to readonly, not enabled and not licensed, so an incompletely
      // described adapter is shown locked, disabled and unlicensed.
      boolean adapterReadonly = adapterElement.getb("readonly", true);
      boolean adapterEnabled = adapterElement.getb("enabled", false);
      boolean isLicensed = adapterElement.getb("licensed", false);
      String configurationFile = adapterElement.get("configuration_file");
      String statusFile = adapterElement.get("status_file");
      String pkiCertificatesDirectory = adapterElement.get("pki_certificates_directory");

      //These stay null unless the adapter is enabled
      Properties wpaSupplicantProperties = null;
      String wpaSupplicantConfigurationContent = null;

      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Loading IEEE8021X settings for adapter '" + adapterOsName + "'");
      }

      // The OS adapter name becomes the slot name after escaping, so characters not allowed in a
      // slot name are encoded; saveToSession unescapes the slot name to get the OS name back.
      String propName = SlotPath.escape(adapterOsName);
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Adapter uses slot name '" + propName + "'");
      }

      //Retrieve the existing adapter settings or create new ones
      boolean createdNewSettings = false;
      // Existing settings are reused, so for a disabled adapter, whose configuration is not read,
      // the previously held values are kept. A new instance is attached to the host only at the
      // end, after all its properties are filled.
      BIEEE8021XAdapterSettings adapterSettings = (BIEEE8021XAdapterSettings)hostSettings.getAdapterSettings().get(propName);
      if (adapterSettings == null)
      {
        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Adapter '" + propName + "' not found in settings, creating new slot");
        }
        adapterSettings = new BIEEE8021XAdapterSettings();
        createdNewSettings = true;
      }

      // Path, license and configuration-file values are refreshed from the XML on every load,
      // added as dynamic slots with flags 3 the first time and overwritten afterwards;
      // saveToSession and the status methods read them back by these property names.
      addOrSetDynamicSlot(adapterOsName, adapterSettings, STATUS_FILE_PROPERTY_NAME, BString.make(statusFile), 3);
      addOrSetDynamicSlot(adapterOsName, adapterSettings, PKI_CERTIFICATES_DIRECTORY_PROPERTY_NAME, BString.make(pkiCertificatesDirectory), 3);
      addOrSetDynamicSlot(adapterOsName, adapterSettings, IEEE8021X_LICENSED_PROPERTY_NAME, BBoolean.make(isLicensed), 3);
      addOrSetDynamicSlot(adapterOsName, adapterSettings, CONFIGURATION_FILE_PROPERTY_NAME, BString.make(configurationFile), 3);

      // The enabled flag comes from the host before the file read below, so whether the files are
      // read depends on the host's view, not on any earlier local value.
      adapterSettings.setIeee8021XEnabled(adapterEnabled);

      //Only read the remote configuration when the adapter is enabled
      if (adapterEnabled)
      {
        FilePath wpaSupplicantConfigurationFilePath = new FilePath(configurationFile);
        FilePath statusFilePath = new FilePath(statusFile);

        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Retrieving IEEE8021X configuration for adapter '" + adapterOsName + "' at '" + wpaSupplicantConfigurationFilePath + "'");
        }

        // A fresh random password-based key is made for this read; the cached file space is
        // created with it and each file stream is wrapped in a decrypting stream with the same
        // key, so the two must match. The try blocks close both when the adapter is done.
        try (PBEEncodingKey encodingKey = PBEEncodingKey.random())
        {
          //Read the contents of the remote file into a buffer
          try (BCachedDaemonFileSpace space = BCachedDaemonFileSpace.make(daemonSession, encodingKey))
          {
            //Supplicant configuration is plain text so it can be read directly as a string
            StringBuilder wpaSupplicantConfigurationContentBuilder = new StringBuilder();
            // A failure reading the configuration file is not caught here, so it aborts the whole
            // load, while the status file below is optional and its failure is only logged.
            try (Reader inputStreamReader = new InputStreamReader(new PBEDecryptingInputStream(space.findFile(wpaSupplicantConfigurationFilePath).getInputStream(), encodingKey), StandardCharsets.UTF_8))
            {
              //Read the input stream until there is nothing left
              int read = 0;
              // Reads in chunks of IEEE8021X_FILE_BUFFER_SIZE (2048) characters; a read of 0 or -1
              // ends the loop, and each chunk appends only the read count, so a short final read
              // adds no stale characters.
              char[] buf = new char[IEEE8021X_FILE_BUFFER_SIZE];
              while ((read = inputStreamReader.read(buf)) > 0)
              {
                wpaSupplicantConfigurationContentBuilder.append(buf, 0, read);
              }
            }

            wpaSupplicantConfigurationContent = wpaSupplicantConfigurationContentBuilder.toString();

            // The Properties object exists before the read so it stays non-null even when the
            // status file is missing; the status branch below then falls back to unknown when the
            // state key is absent.
            wpaSupplicantProperties = new Properties();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new PBEDecryptingInputStream(space.findFile(statusFilePath).getInputStream(), encodingKey), StandardCharsets.UTF_8)))
            {
              lineReaderToProperties(wpaSupplicantProperties, reader);
            }
            catch (Exception e)
            {
              if (LOG.isLoggable(Level.FINEST))
              {
                //Assume the status file does not exist
                LOG.finest("Exception " + e + " occurred while reading status file, assume file does not exist");
              }
            }
          }
        }
      }

      // For a disabled adapter the content is still null and the call returns without changes;
      // otherwise every parsed field is overwritten from the file.
      stringToIEEE8021XSettings(wpaSupplicantConfigurationContent, adapterSettings);

      // Status priority: unlicensed beats disabled, which beats the supplicant state. Example:
      // licensed, enabled, with a status line 'Supplicant PAE state=AUTHENTICATED' gives
      // 'authenticated'; an enabled adapter whose status file lacks that key stays 'unknown'.
      String statusString = "unknown";
      if (!isLicensed)
      {
        statusString = "unlicensed";
      }
      else if (!adapterEnabled)
      {
        statusString = "disabled";
      }
      else if (wpaSupplicantProperties != null)
      {
        if (LOG.isLoggable(Level.FINEST))
        {
          dumpWpaSupplicantStatus(wpaSupplicantProperties, statusFile);
        }
        statusString = wpaSupplicantProperties.getProperty(STATUS_SUPPLICANT_PAE_STATE, "unknown").toLowerCase(Locale.US);
      }
      // currentStatus is refreshed on every load with one of unlicensed, disabled, unknown or the
      // lowercased supplicant state.
      addOrSetDynamicSlot(adapterOsName, adapterSettings, CURRENT_STATUS_PROPERTY_NAME, BString.make(statusString), 3);

      //The adapter is readonly if either the adapter or the host is readonly
      adapterReadonly = adapterReadonly || hostReadonly;
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Setting IEEE8021X settings as readonly = " + adapterReadonly);
      }
      adapterSettings.setIeee8021XReadonly(adapterReadonly);

      // A new slot is added with flags 3 when readonly and 2 otherwise; an existing slot is not
      // re-added, so the flags it was added with stay as they are.
      if (createdNewSettings)
      {
        int propertyFlags = adapterReadonly ? 3 : 2;
        hostSettings.getAdapterSettings().add(propName, adapterSettings, propertyFlags);
      }
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Load IEEE8021X settings for adapter '" + adapterOsName + "' complete");
      }
    }
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Load of IEEE 802.1X settings from daemon session complete (" + (Clock.ticks() - opStart) + "ms)");
    }
  }

  /**
   * Saves all IEEE 802.1X configuration values to the given daemon session, mostly
   * as a wpa_supplicant configuration file per adapter.
   */
  public synchronized static void saveToSession(BIEEE8021XHostSettings hostSettings, BDaemonSession daemonSession, ICoreCryptoManager coreCryptoManager)
    throws Exception
  {
    // Unlike loadFromSession, every precondition failure returns silently: a null session or
    // settings, an unsupported host, or a readonly host writes nothing.
    if (daemonSession == null)
    {
      return;
    }
    if (hostSettings == null)
    {
      return;
    }
    if (!supportsIEEE8021x(daemonSession))
    {
      return;
    }
    if (hostSettings.getIeee8021XReadonly())
    {
      LOG.finest("Skipping readonly host during 802.1X save");
      return;
    }
    long opStart = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Saving IEEE 802.1X settings to daemon session...");
      opStart = Clock.ticks();
    }
    // Every property under the adapter settings container is cast to BIEEE8021XAdapterSettings, so
    // that container must hold only adapter settings keyed by escaped OS names.
    SlotCursor<Property> c = hostSettings.getAdapterSettings().loadSlots().getProperties();
    while (c.next())
    {
      BIEEE8021XAdapterSettings adapterSettings = (BIEEE8021XAdapterSettings)c.get();
      String adapterOsName = SlotPath.unescape(c.property().getName());

      // Adapters marked readonly during load, including every adapter on a readonly host, are
      // skipped one by one and their remote files stay untouched.
      if (adapterSettings.getIeee8021XReadonly())
      {
        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Skipping readonly adapter '" + adapterOsName + "' during 802.1X save");
        }
        continue;
      }

      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Saving 802.1X configuration for adapter '" + adapterOsName + "'");
      }

      // The resolved PKI directory must be on the settings before exportCertificatesToSession and
      // ieee8021XSettingsToString run, because buildAdapterExportPaths reads it and throws
      // BajaRuntimeException when it is missing. A disabled adapter is never treated as using
      // certificates, so it needs no resolution.
      if (settingsUseCertificates(adapterSettings))
      {
        checkResolvedPKIDirectoryProperty(adapterSettings, daemonSession);
      }

      // Each adapter gets its own random key and transfer message; the message is made with the
      // same key that encrypts the elements added to it below.
      try (PBEEncodingKey encodingKey = PBEEncodingKey.random())
      {
        FileTransferMessage fileTransferMessage = DaemonClientEncodingInfo.makeMessage(daemonSession, encodingKey);

        // The configuration file path is the slot stored by loadFromSession, so an adapter must
        // have been loaded before it can be saved; the cast assumes the property holds a BString.
        String filePathString = ((BString)adapterSettings.get(CONFIGURATION_FILE_PROPERTY_NAME)).getString();
        FilePath wpaSupplicantPath = new FilePath(filePathString);

        if (adapterSettings.getIeee8021XEnabled())
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Saving adapter '" + adapterOsName + "' 802.1X configuration file to path '" + wpaSupplicantPath + "'");
          }

          // Certificates and keys are queued first, then the configuration file that refers to
          // their absolute paths, all in the same transfer message.
          if (settingsUseCertificates(adapterSettings))
          {
            if (LOG.isLoggable(Level.FINEST))
            {
              LOG.finest("802.1X configuration for adapter '" + adapterOsName + "' uses certificates, preparing files for export");
            }
            exportCertificatesToSession(fileTransferMessage, adapterSettings, daemonSession, coreCryptoManager);
            if (LOG.isLoggable(Level.FINEST))
            {
              LOG.finest("Certificate export preparation for adapter '" + adapterOsName + "' complete");
            }
          }
          else
          {
            if (LOG.isLoggable(Level.FINEST))
            {
              LOG.finest("802.1X configuration for adapter '" + adapterOsName + "' does not use certificates");
            }
          }

          //The supplicant configuration file is always written, with or without certificates
          String settingsAsString = ieee8021XSettingsToString(adapterSettings, adapterOsName, true);
          // The text is UTF-8 encoded and handed to the message as a PBE-encrypted element at the
          // path stored in configurationFile.
          try (InputStream supplicantInputStream = new ByteArrayInputStream(settingsAsString.getBytes(StandardCharsets.UTF_8)))
          {
            fileTransferMessage.addPBEEncryptedElement(supplicantInputStream, wpaSupplicantPath);
          }
        }
        else
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Deleting adapter '" + adapterOsName + "' 802.1X configuration file at path '" + wpaSupplicantPath + "'");
          }
          // A disabled adapter has its configuration file deleted rather than written; no delete
          // is queued for its certificate or key files.
          fileTransferMessage.addDelete(wpaSupplicantPath);
        }

        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Starting file transfer for adapter '" + adapterOsName + "'...");
        }
        //Transfer the prepared files to the daemon
        if (!DaemonFileUtil.transfer(daemonSession, fileTransferMessage, null))
        {
          // DaemonFileUtil.transfer returns false when the transfer does not succeed; the
          // exception stops the loop, so adapters after the failing one are not saved in this
          // call.
          throw new BajaException(LEXICON.get("IEEE8021XAdapterSettingsEditor.export.confTransferFailure.msg", null));
        }
        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("File transfer for adapter '" + adapterOsName + "' complete");
        }
      }
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Save operation for adapter '" + adapterOsName + "' 802.1X configuration complete");
      }
    }
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Save of IEEE 802.1X settings to daemon session complete (" + (Clock.ticks() - opStart) + "ms)");
    }
  }

  /**
   * Get the supplicant property status file from the remote device on the given session
   * from the given settings status file.
   */
  public synchronized static Properties updateAdapterStatusFromSession(BIEEE8021XAdapterSettings settings, BDaemonSession daemonSession)
  {
    // Returns an empty Properties rather than null for a disabled adapter, a missing status path,
    // or a read that fails before any line is stored.
    Properties currentWpaStateProperties = new Properties();
    if (!settings.getIeee8021XEnabled())
    {
      return currentWpaStateProperties;
    }

    // Requires the statusFile slot that loadFromSession adds; the cast assumes it holds a BString.
    String statusFilePathProperty = ((BString)settings.get(STATUS_FILE_PROPERTY_NAME)).getString();
    if (statusFilePathProperty == null)
    {
      return currentWpaStateProperties;
    }

    FilePath statusFilePath = new FilePath(statusFilePathProperty);
    try (PBEEncodingKey encodingKey = PBEEncodingKey.random())
    {
      try (BCachedDaemonFileSpace space = BCachedDaemonFileSpace.make(daemonSession, encodingKey))
      {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new PBEDecryptingInputStream(space.findFile(statusFilePath).getInputStream(), encodingKey), StandardCharsets.UTF_8)))
        {
          lineReaderToProperties(currentWpaStateProperties, reader);
        }
      }
    }
    catch (Exception e)
    {
      // An exception with nothing read yet is treated as an absent status file and returns
      // quietly; if some lines were already stored, a warning is logged and the partial values are
      // returned.
      if (currentWpaStateProperties.isEmpty())
      {
        return currentWpaStateProperties;
      }
      LOG.log(Level.WARNING, "Exception occurred while loading IEEE 802.1X status file (" + e.getLocalizedMessage() + ")");
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.log(Level.FINEST, "Exception stack trace", e);
      }
    }
    if (LOG.isLoggable(Level.FINEST))
    {
      dumpWpaSupplicantStatus(currentWpaStateProperties, statusFilePathProperty);
    }
    return currentWpaStateProperties;
  }

  /**
   * Returns true if the given daemonSession's remote host supports IEEE 802.1X.
   */
  public static boolean supportsIEEE8021x(BDaemonSession session)
  {
    // Both conditions are required: the host must report itself as Niagara 4 and must expose the
    // ieee8021x servlet.
    return session.getHostProperties().isNiagara4() && session.getHostProperties().supportsServlet("ieee8021x");
  }

//////////////////////////////////////////////////////////////////
// Service to String / String to Service
//////////////////////////////////////////////////////////////////

  /**
   * Takes a BIEEE8021XAdapterSettings and creates a new string
   * containing the wpa_supplicant.conf file
   */
  public static String ieee8021XSettingsToString(BIEEE8021XAdapterSettings adapterSettings, String adapterOsName, boolean preamble)
  {
    //Nothing is written for a disabled adapter
    if (!adapterSettings.getIeee8021XEnabled())
    {
      // null marks a disabled adapter; saveToSession only calls this inside its enabled branch, so
      // it never transfers null content.
      return null;
    }
    StringBuilder settingsToReturn = new StringBuilder();
    String value = null;
    String exportValue = null;

    // The preamble is three comment lines plus a blank line; its timestamp changes on every call,
    // so two outputs for the same settings differ when preamble is true.
    if (preamble)
    {
      settingsToReturn.append(DESCRIPTION).append(NEWLINE);
      settingsToReturn.append(MODIFY_WARNING).append(NEWLINE);
      settingsToReturn.append(CREATED).append(BAbsTime.now()).append(NEWLINE);
      settingsToReturn.append(NEWLINE);
    }

    //Settings headers
    settingsToReturn.append(CTRL_INTERFACE).append(EQUALS).append(VAR_RUN_WPA_SUPPLICANT).append(UNDERSCORE).append(adapterOsName).append(NEWLINE);
    // Together with the ctrl_interface line above, which joins the run directory and the OS name
    // with an underscore (adapter eth0 gives '/var/run/wpa_supplicant_eth0'), these global lines
    // are fixed except fast_reauth, written as 1 or 0 from the settings.
    settingsToReturn.append(CTRL_INTERFACE_GROUP).append(EQUALS).append(ZERO).append(NEWLINE);
    settingsToReturn.append(UPDATE_CONFIG).append(EQUALS).append(ZERO).append(NEWLINE);
    settingsToReturn.append(EAPOL_VERSION).append(EQUALS).append(TWO).append(NEWLINE);
    settingsToReturn.append(AP_SCAN).append(EQUALS).append(ZERO).append(NEWLINE);
    settingsToReturn.append(FAST_REAUTH).append(EQUALS).append(adapterSettings.getUseFastReauthentication() ? ONE : ZERO).append(NEWLINE);
    settingsToReturn.append(NEWLINE);

    //Network block header
    settingsToReturn.append(NETWORK).append(EQUALS).append(BLOCK_START).append(NEWLINE);
    // The network block always uses IEEE8021X key management and eapol_flags=0; every entry inside
    // it is prefixed by the eight-space INDENT.
    settingsToReturn.append(INDENT).append(KEY_MGMT).append(EQUALS).append(IEEE8021X).append(NEWLINE);
    settingsToReturn.append(INDENT).append(EAPOL_FLAGS).append(EQUALS).append(ZERO).append(NEWLINE);

    //EAP method is always written
    settingsToReturn.append(INDENT).append(EAP).append(EQUALS).append(adapterSettings.getEapMethod().getTag().toUpperCase(Locale.US)).append(NEWLINE);

    //IDENTITY property -- string values are written quoted
    value = adapterSettings.getIdentity();
    // Optional string fields are written only when non-empty and wrapped by quote, e.g. identity
    // user gives identity="user"; stringToIEEE8021XSettings strips those quotes on the way back.
    if (value != null && !value.isEmpty())
    {
      settingsToReturn.append(INDENT).append(IDENTITY).append(EQUALS).append(quote(value)).append(NEWLINE);
    }

    //ANONYMOUS IDENTITY property
    value = adapterSettings.getAnonymousIdentity();
    if (value != null && !value.isEmpty())
    {
      settingsToReturn.append(INDENT).append(ANONYMOUS_IDENTITY).append(EQUALS).append(quote(value)).append(NEWLINE);
    }

    //PASSPHRASE property
    value = passphraseToString(adapterSettings.getPassphrase());
    // passphraseToString turns a default or empty password into BLANK, so an unset passphrase
    // produces no password line; a set one is written as plain text inside quotes.
    if (value != null && !value.isEmpty())
    {
      settingsToReturn.append(INDENT).append(PASSPHRASE).append(EQUALS).append(quote(value)).append(NEWLINE);
    }

    //Tunnel Phases
    value = adapterSettings.getTunnelPhase1();
    if (value != null && !value.isEmpty())
    {
      settingsToReturn.append(INDENT).append(PHASE1).append(EQUALS).append(quote(value)).append(NEWLINE);
    }
    value = adapterSettings.getTunnelPhase2();
    if (value != null && !value.isEmpty())
    {
      settingsToReturn.append(INDENT).append(PHASE2).append(EQUALS).append(quote(value)).append(NEWLINE);
    }

    //if the settings use certificates then write the absolute paths for anything that is used
    if (settingsUseCertificates(adapterSettings))
    {
      // Certificate entries use absolute paths under the resolved PKI directory: the alias becomes
      // the file name with a suffix, so with CA directory D, alias root gives D/root_ca_cert.pem.
      StringBuilder destCaCertsDirPathBuilder = new StringBuilder();
      StringBuilder destClientCertsDirPathBuilder = new StringBuilder();
      StringBuilder destPrivateKeysDirPathBuilder = new StringBuilder();
      buildAdapterExportPaths(adapterSettings, destCaCertsDirPathBuilder, destClientCertsDirPathBuilder, destPrivateKeysDirPathBuilder, LOG);

      //First certificate set
      value = adapterSettings.getCaCertificate();
      if (value != null && !value.isEmpty())
      {
        exportValue = aliasToFilePath(destCaCertsDirPathBuilder.toString(), value, CA_CERT_PEM_SUFFIX);
        settingsToReturn.append(INDENT).append(CA_CERT).append(EQUALS).append(quote(exportValue)).append(NEWLINE);
      }
      // A client certificate alias yields two lines, client_cert and private_key, both using the
      // same alias in different directories with different suffixes; the key passphrase line is
      // written only when set.
      value = adapterSettings.getClientCertificate();
      if (value != null && !value.isEmpty())
      {
        exportValue = aliasToFilePath(destClientCertsDirPathBuilder.toString(), value, CLIENT_CERT_PEM_SUFFIX);
        settingsToReturn.append(INDENT).append(CLIENT_CERT).append(EQUALS).append(quote(exportValue)).append(NEWLINE);
        exportValue = aliasToFilePath(destPrivateKeysDirPathBuilder.toString(), value, PRIVATE_KEY_PEM_SUFFIX);
        settingsToReturn.append(INDENT).append(PRIVATE_KEY).append(EQUALS).append(quote(exportValue)).append(NEWLINE);
      }
      value = passphraseToString(adapterSettings.getPrivateKeyPassphrase());
      if (value != null && !value.isEmpty())
      {
        settingsToReturn.append(INDENT).append(PRIVATE_KEY_PASSPHRASE).append(EQUALS).append(quote(value)).append(NEWLINE);
      }

      //Second certificate set
      value = adapterSettings.getCaCertificate2();
      // The second set mirrors the first with the ca_cert2, client_cert2, private_key2 and
      // private_key2_passwd keys and the same directories and suffixes.
      if (value != null && !value.isEmpty())
      {
        exportValue = aliasToFilePath(destCaCertsDirPathBuilder.toString(), value, CA_CERT_PEM_SUFFIX);
        settingsToReturn.append(INDENT).append(CA_CERT2).append(EQUALS).append(quote(exportValue)).append(NEWLINE);
      }
      value = adapterSettings.getClientCertificate2();
      if (value != null && !value.isEmpty())
      {
        exportValue = aliasToFilePath(destClientCertsDirPathBuilder.toString(), value, CLIENT_CERT_PEM_SUFFIX);
        settingsToReturn.append(INDENT).append(CLIENT_CERT2).append(EQUALS).append(quote(exportValue)).append(NEWLINE);
        exportValue = aliasToFilePath(destPrivateKeysDirPathBuilder.toString(), value, PRIVATE_KEY_PEM_SUFFIX);
        settingsToReturn.append(INDENT).append(PRIVATE_KEY2).append(EQUALS).append(quote(exportValue)).append(NEWLINE);
      }
      value = passphraseToString(adapterSettings.getPrivateKey2Passphrase());
      if (value != null && !value.isEmpty())
      {
        settingsToReturn.append(INDENT).append(PRIVATE_KEY2_PASSPHRASE).append(EQUALS).append(quote(value)).append(NEWLINE);
      }
    }

    //Network block footer
    settingsToReturn.append(BLOCK_END).append(NEWLINE);

    if (LOG.isLoggable(Level.FINE))
    {
      //The content holds passphrases, so it is not logged
      LOG.finest("ieee8021XSettingsToString created 8021X configuration string");
    }
    return settingsToReturn.toString();
  }

  /**
   * Takes a String containing the content of a wpa_supplicant.conf file and
   * creates the appropriate platIEEE8021X settings from the given values.
   */
  public static void stringToIEEE8021XSettings(String settingsAsString, BIEEE8021XAdapterSettings settingsToReturn)
  {
    if (settingsAsString == null)
    {
      //no configuration available, keep the current state
      return;
    }
    if (LOG.isLoggable(Level.FINE))
    {
      //The content holds passphrases, so it is not logged
      LOG.finest("stringToIEEE8021XSettings creating 8021X settings from string");
    }

    // Splits on line feed only; files with carriage returns still parse because each line is
    // trimmed before use.
    String[] lines = TextUtil.split(settingsAsString, NEWLINE_CHAR);

    //Collect all key=value lines, ignoring the network block header
    Properties networkProperties = new Properties();
    for (String line : lines)
    {
      String current = line.trim();
      // Skipped: the 'network={' opener, lines without '=' such as '}', and keys with an empty
      // value like 'identity='. Only the first '=' separates key and value, so a value may itself
      // contain '='. A repeated key keeps its last value, and global keys such as ctrl_interface
      // are collected but never read.
      if (current.startsWith(NETWORK) || !current.contains(EQUALS) || current.endsWith(EQUALS))
      {
        continue;
      }
      else
      {
        int equalsIndex = current.indexOf(EQUALS);
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.finest("stringToIEEE8021XSettings Adding property " + current.substring(0, equalsIndex));
        }
        networkProperties.setProperty(current.substring(0, equalsIndex), current.substring(equalsIndex + 1));
      }
    }

    // A missing eap entry defaults to tls; a present one is lowercased, so 'eap=TLS' written by
    // ieee8021XSettingsToString maps back to the tag 'tls'.
    String value = networkProperties.getProperty(EAP);
    settingsToReturn.setEapMethod(value != null ? BIEEE8021XEAPMethod.make(value.toLowerCase(Locale.US)) : BIEEE8021XEAPMethod.tls);

    //fast reauthentication is on unless explicitly set to 0
    value = networkProperties.getProperty(FAST_REAUTH);
    settingsToReturn.setUseFastReauthentication(!ZERO.equals(value));

    // Missing string fields are reset to BLANK rather than left unchanged, so parsing a file
    // replaces the previous state of every field read here.
    value = networkProperties.getProperty(IDENTITY);
    settingsToReturn.setIdentity(value != null ? unqoute(value) : BLANK);

    value = networkProperties.getProperty(ANONYMOUS_IDENTITY);
    settingsToReturn.setAnonymousIdentity(value != null ? unqoute(value) : BLANK);

    value = networkProperties.getProperty(PASSPHRASE);
    // unqoute passes null through and stringToPassphrase maps null or empty to BPassword.DEFAULT,
    // so password values need no separate null check.
    settingsToReturn.setPassphrase(stringToPassphrase(unqoute(value)));

    //certificate file location
    value = networkProperties.getProperty(CA_CERT);
    // Certificate paths are turned back into aliases by stripping the directory and suffix, e.g.
    // '.../ca_certs/root_ca_cert.pem' gives 'root'. private_key lines are not read back, since on
    // write the key alias always equals the client certificate alias.
    settingsToReturn.setCaCertificate(value != null ? filePathToAlias(unqoute(value), CA_CERT_PEM_SUFFIX) : BLANK);
    value = networkProperties.getProperty(CLIENT_CERT);
    settingsToReturn.setClientCertificate(value != null ? filePathToAlias(unqoute(value), CLIENT_CERT_PEM_SUFFIX) : BLANK);

    //key passphrase
    value = networkProperties.getProperty(PRIVATE_KEY_PASSPHRASE);
    settingsToReturn.setPrivateKeyPassphrase(stringToPassphrase(unqoute(value)));

    //tunneling parameters
    value = networkProperties.getProperty(PHASE1);
    settingsToReturn.setTunnelPhase1(null == value ? BLANK : unqoute(value));
    value = networkProperties.getProperty(PHASE2);
    settingsToReturn.setTunnelPhase2(null == value ? BLANK : unqoute(value));

    //other certificate set
    value = networkProperties.getProperty(CA_CERT2);
    settingsToReturn.setCaCertificate2(value != null ? filePathToAlias(unqoute(value), CA_CERT_PEM_SUFFIX) : BLANK);
    value = networkProperties.getProperty(CLIENT_CERT2);
    settingsToReturn.setClientCertificate2(value != null ? filePathToAlias(unqoute(value), CLIENT_CERT_PEM_SUFFIX) : BLANK);
    value = networkProperties.getProperty(PRIVATE_KEY2_PASSPHRASE);
    settingsToReturn.setPrivateKey2Passphrase(stringToPassphrase(unqoute(value)));
  }

  /**
   * Transfer all the certificate files that are contained within the given
   * settings object and place them in the daemon session.
   * <br>
   * This implementation only handles certificates (and their keys when applicable).
   */
  public static void exportCertificatesToSession(FileTransferMessage fileTransferMessage, BIEEE8021XAdapterSettings adapterSettings, BDaemonSession daemonSession, ICoreCryptoManager cryptoManager)
    throws Exception
  {
    // Returns early for disabled adapters or when all four aliases are empty, so the path building
    // and store lookups only run when something will be exported.
    if (!settingsUseCertificates(adapterSettings))
    {
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Skipping certificate export, adapter does not use any certificates");
      }
      return;
    }
    long opStart = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Preparing IEEE 802.1X certificates for export to daemon session...");
      opStart = Clock.ticks();
    }

    // Entries are collected in a fixed order: CA 1, client 1, CA 2, client 2. CA entries carry no
    // key directory and use the user trust store; client entries carry both directories and a
    // passphrase and use the key store.
    ArrayList<CertInfo> certsToExport = new ArrayList<>();
    String alias = null;
    String passphrase = null;

    StringBuilder destCaCertsDirPathBuilder = new StringBuilder();
    StringBuilder destClientCertsDirPathBuilder = new StringBuilder();
    StringBuilder destPrivateKeysDirPathBuilder = new StringBuilder();
    buildAdapterExportPaths(adapterSettings, destCaCertsDirPathBuilder, destClientCertsDirPathBuilder, destPrivateKeysDirPathBuilder, LOG);

    //Collect the certificates and keys set on the adapter settings
    alias = adapterSettings.getCaCertificate();
    if (alias != null && !alias.isEmpty())
    {
      //CA certificates do not need any key information
      certsToExport.add(new CertInfo(null, null, destCaCertsDirPathBuilder.toString(), CA_CERT_PEM_SUFFIX, alias, false, null));
    }
    alias = adapterSettings.getClientCertificate();
    if (alias != null && !alias.isEmpty())
    {
      // The passphrase is taken only when passphraseToString reports it non-empty; otherwise it is
      // null, which later means the key must open without one.
      passphrase = !passphraseToString(adapterSettings.getPrivateKeyPassphrase()).isEmpty() ? adapterSettings.getPrivateKeyPassphrase().getValue() : null;
      certsToExport.add(new CertInfo(destPrivateKeysDirPathBuilder.toString(), PRIVATE_KEY_PEM_SUFFIX,
                                     destClientCertsDirPathBuilder.toString(), CLIENT_CERT_PEM_SUFFIX,
                                     alias, true, passphrase));
    }
    alias = adapterSettings.getCaCertificate2();
    if (alias != null && !alias.isEmpty())
    {
      certsToExport.add(new CertInfo(null, null, destCaCertsDirPathBuilder.toString(), CA_CERT_PEM_SUFFIX, alias, false, null));
    }
    alias = adapterSettings.getClientCertificate2();
    if (alias != null && !alias.isEmpty())
    {
      passphrase = !passphraseToString(adapterSettings.getPrivateKey2Passphrase()).isEmpty() ? adapterSettings.getPrivateKey2Passphrase().getValue() : null;
      certsToExport.add(new CertInfo(destPrivateKeysDirPathBuilder.toString(), PRIVATE_KEY_PEM_SUFFIX,
                                     destClientCertsDirPathBuilder.toString(), CLIENT_CERT_PEM_SUFFIX,
                                     alias, true, passphrase));
    }

    //The stores are fetched on first use and reused for the remaining entries
    ICoreKeyStore providedKeyStore = null;
    ICoreTrustStore providedTrustStore = null;

    // Each entry is fully encoded in this loop before the queueing loop starts, so any store,
    // passphrase or encoding error aborts the export before anything is queued for this adapter.
    for (CertInfo current : certsToExport)
    {
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Preparing export of CertInfo entry '" + current.alias + "'...");
        if (current.absoluteCertDirDestination != null)
        {
          LOG.finest("Entry uses absolute certificate directory destination '" + current.absoluteCertDirDestination + "'");
        }
        if (current.absoluteKeyDirDestination != null)
        {
          LOG.finest("Entry uses absolute key directory destination '" + current.absoluteKeyDirDestination + "'");
        }
      }
      // Each store is fetched from the crypto manager on first need and reused; any failure
      // fetching it aborts the whole export with a general error.
      Object store = null;
      try
      {
        if (current.isKeyFile)
        {
          if (providedKeyStore == null)
          {
            providedKeyStore = cryptoManager.getKeyStore();
          }
          store = providedKeyStore;
        }
        else
        {
          if (providedTrustStore == null)
          {
            providedTrustStore = cryptoManager.getUserTrustStore();
          }
          store = providedTrustStore;
        }
      }
      catch (Exception e)
      {
        LOG.log(Level.SEVERE, "Failed to retrieve remote certificate stores, can not export certificates", e);
        throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.generalError.msg", null), e);
      }

      X509Certificate certificateChain[] = null;

      //Retrieve the certificate chain, falling back to the single certificate when no chain is available
      try
      {
        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Retrieving certificate chain for alias '" + current.alias + "'...");
        }
        // Both stores are read through the ICoreTrustStore interface for certificates. A null or
        // empty chain falls back to a single certificate wrapped in a one-element array; if that
        // is also absent the chain stays null and the check below aborts.
        certificateChain = ((ICoreTrustStore)store).getCertificateChain(current.alias);
        if (certificateChain == null || certificateChain.length == 0)
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Certificate chain for alias '" + current.alias + "' unavailable, retrieving single certificate...");
          }
          X509Certificate certificate = ((ICoreTrustStore)store).getCertificate(current.alias);
          if (certificate != null)
          {
            certificateChain = new X509Certificate[1];
            certificateChain[0] = certificate;
          }
        }
      }
      catch (Exception e)
      {
        LOG.log(Level.SEVERE, "Failed to retrieve the remote certificate for alias '" + current.alias + "', can not export certificate", e);
        throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.certificateError.msg", null), e);
      }
      if (certificateChain == null)
      {
        LOG.severe("Remote certificate for alias '" + current.alias + "' not found, can not export certificate");
        throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.certificateError.msg", null));
      }

      PrivateKey certificatePrivateKey = null;

      //Retrieve the private key, first without and then with the passphrase
      if (current.isKeyFile)
      {
        // For client entries the key is first requested with a null password; an exception there
        // is only logged at FINEST, and a null result leads to a second attempt with the stored
        // passphrase. No passphrase gives a missing-passphrase error and a failing second attempt
        // an invalid-passphrase error.
        try
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Retrieving private key for alias '" + current.alias + "'...");
          }
          certificatePrivateKey = (PrivateKey)((ICoreKeyStore)store).getKey(current.alias, null);
        }
        catch (Exception e)
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Private key for alias '" + current.alias + "' unavailable (" + e.getMessage() + "), retrying with private key passphrase");
          }
        }

        if (certificatePrivateKey == null)
        {
          if (current.passphrase == null)
          {
            LOG.log(Level.SEVERE, () -> "Failed to retrieve the remote key for alias '" + current.alias + "' (missing passphrase), can not export key");
            throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.missingPassphrase.msg", null));
          }

          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Retrieving private key for alias '" + current.alias + "' with passphrase...");
          }
          try
          {
            // The passphrase string is converted to a char array for the key store lookup; any
            // exception here is reported as an incorrect passphrase.
            certificatePrivateKey = (PrivateKey)((ICoreKeyStore)store).getKey(current.alias, current.passphrase.toCharArray());
          }
          catch (Exception e)
          {
            //Thrown if the passphrase is incorrect
            LOG.log(Level.SEVERE, "Failed to retrieve the remote key for alias '" + current.alias + "' (incorrect passphrase), can not export key", e);
            throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.invalidPassphrase.msg", null), e);
          }
        }
      }

      //Encode the certificate chain and the key as PEM
      ByteBuffer certBuffer = new ByteBuffer();
      // The whole chain goes into one PEM buffer in the order the store returned it; closing the
      // PEM writer flushes the text into the buffer before its length is checked below.
      OutputStream certOutput =  certBuffer.getOutputStream();
      try (JcaPEMWriter pem = new JcaPEMWriter(new OutputStreamWriter(certOutput, StandardCharsets.UTF_8)))
      {
        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Converting '" + current.alias + "' certificate to PEM encoding...");
        }
        //write each link of the chain in order
        for (X509Certificate certificateLink : certificateChain)
        {
          pem.writeObject(certificateLink);
        }
      }
      catch (IOException e)
      {
        LOG.log(Level.SEVERE, "Failed to encode the certificate file for alias '" + current.alias + "', can not export certificate", e);
        throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.pemFailure.msg", null), e);
      }

      ByteBuffer keyBuffer = new ByteBuffer();
      // keyOutput stays null for CA entries, and their keyBuffer then stays empty, so only entries
      // with a retrieved key get a keyBuffer assigned.
      OutputStream keyOutput =  (certificatePrivateKey == null ? null : keyBuffer.getOutputStream());

      //Only encode a key when one was retrieved
      if (certificatePrivateKey != null)
      {
        try (JcaPEMWriter pem = new JcaPEMWriter(new OutputStreamWriter(keyOutput, StandardCharsets.UTF_8)))
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Converting '" + current.alias + "' key to PEM encoding...");
          }
          pem.writeObject(certificatePrivateKey);
        }
        catch (IOException e)
        {
          LOG.log(Level.SEVERE, "Failed to encode the key file for alias '" + current.alias + "', can not export key", e);
          throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.pemFailure.msg", null), e);
        }
      }

      // Only non-empty buffers are stored on the entry; the queueing loop below treats a null
      // buffer as nothing to send for that file.
      if (keyBuffer.getLength() > 0)
      {
        current.keyBuffer = keyBuffer;
      }
      if (certBuffer.getLength() > 0)
      {
        current.certBuffer = certBuffer;
      }
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Export preparation of CertInfo entry '" + current.alias + "' complete");
      }
    }

    //Add the encoded files to the transfer
    BString pkiCertificatesRelativePathProperty = (BString)adapterSettings.get(PKI_CERTIFICATES_DIRECTORY_PROPERTY_NAME);
    // Both the relative PKI directory from load and the absolute one from
    // checkResolvedPKIDirectoryProperty are needed to translate destinations; without either,
    // nothing is queued and an exception is thrown.
    BString pkiCertificatesAbsolutePathProperty = (BString)adapterSettings.get(PKI_CERTIFICATES_DIRECTORY_RESOLVED_PROPERTY_NAME);

    if (pkiCertificatesRelativePathProperty == null || pkiCertificatesAbsolutePathProperty == null)
    {
      LOG.severe("Necessary PKI certificate file paths are missing from adapter properties, can not export certificate");
      throw new BajaException(LEXICON.getText("IEEE8021XAdapterSettingsEditor.export.translationFailureNoProperties.msg", null));
    }
    else
    {
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Using relative file path '" + pkiCertificatesRelativePathProperty + "' as alternate for '" + pkiCertificatesAbsolutePathProperty + "' during transfer");
      }
      // Entries are queued in collection order, and for each one the certificate goes before its
      // key.
      for (CertInfo current : certsToExport)
      {
        if (current.certBuffer != null)
        {
          //Translate the absolute destination back to the relative PKI path for the transfer
          String certDestinationFilePathString = aliasToFilePath(current.absoluteCertDirDestination, current.alias, current.certSuffix);
          // The absolute destination is rewritten to the session's relative form by replacing the
          // resolved directory with the relative one. Example: resolved '/a/pki', relative 'pki',
          // destination '/a/pki/ca_certs/root_ca_cert.pem' becomes
          // 'pki/ca_certs/root_ca_cert.pem'.
          FilePath certDestinationFilePath = new FilePath(TextUtil.replace(certDestinationFilePathString, pkiCertificatesAbsolutePathProperty.getString(), pkiCertificatesRelativePathProperty.getString()));
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Entry uses certificate destination file transfer path '" + certDestinationFilePath + "'");
          }
          //Create the directory on the remote host if it does not already exist
          FileHeaderInfo info = DaemonFileUtil.getFileHeaderInfo(daemonSession, new FileHeaderMessage(certDestinationFilePath.getParent(), daemonSession.getFileSpace()));
          // A null header means the parent directory was not found on the host, so a mkdir is
          // queued ahead of the file in the same message.
          if (info == null)
          {
            fileTransferMessage.addMkDir(certDestinationFilePath.getParent());
          }

          try (InputStream certificateInputStream = new ByteArrayInputStream(current.certBuffer.toByteArray()))
          {
            fileTransferMessage.addPBEEncryptedElement(certificateInputStream, certDestinationFilePath);
          }
        }

        if (current.keyBuffer != null)
        {
          String keyDestinationFilePathString = aliasToFilePath(current.absoluteKeyDirDestination, current.alias, current.keySuffix);
          FilePath keyDestinationFilePath = new FilePath(TextUtil.replace(keyDestinationFilePathString, pkiCertificatesAbsolutePathProperty.getString(), pkiCertificatesRelativePathProperty.getString()));

          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Entry uses key destination file transfer path '" + keyDestinationFilePath + "'");
          }

          //Create the directory on the remote host if it does not already exist
          FileHeaderInfo info = DaemonFileUtil.getFileHeaderInfo(daemonSession, new FileHeaderMessage(keyDestinationFilePath.getParent(), daemonSession.getFileSpace()));
          if (info == null)
          {
            fileTransferMessage.addMkDir(keyDestinationFilePath.getParent());
          }
          try (InputStream keyInputStream = new ByteArrayInputStream(current.keyBuffer.toByteArray()))
          {
            fileTransferMessage.addPBEEncryptedElement(keyInputStream, keyDestinationFilePath);
          }
        }
      }
    }

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Export preparation of IEEE 802.1X certificates to daemon session complete (" + (Clock.ticks() - opStart) + "ms)");
    }
  }

//////////////////////////////////////////////////////////////////
// Private Properties helper methods
//////////////////////////////////////////////////////////////////

  private static void checkResolvedPKIDirectoryProperty(BIEEE8021XAdapterSettings adapterSettings, BDaemonSession daemonSession)
    throws Exception
  {
    // Once added, the resolved path stays on the settings and is reused, so only the first
    // certificate save of an adapter asks the host for it.
    BString resolvedPath = (BString)adapterSettings.get(PKI_CERTIFICATES_DIRECTORY_RESOLVED_PROPERTY_NAME);
    if (resolvedPath != null)
    {
       if (LOG.isLoggable(Level.FINEST))
       {
         LOG.finest("Skipping absolute resolution of PKI directory, adapter settings already have resolved path '" + resolvedPath.getString() + "'");
       }
       return;
    }

    //Ask the remote system for the absolute path of the relative pki certificates directory
    //and store it on the settings object
    String pkiCertificatesDirectory = ((BString)adapterSettings.get(PKI_CERTIFICATES_DIRECTORY_PROPERTY_NAME)).getString();
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Using remote session to resolve absolute location of PKI directory '" + pkiCertificatesDirectory + "'...");
    }

    FilePath pkiCertificatesDirectoryFilePath = new FilePath(pkiCertificatesDirectory);
    //Create the directory if it does not exist
    FileHeaderInfo info = DaemonFileUtil.getFileHeaderInfo(daemonSession, new FileHeaderMessage(pkiCertificatesDirectoryFilePath, daemonSession.getFileSpace()));
    // If the relative PKI directory is not found on the host it is created first, so that the
    // directory listing below has a directory to describe.
    if (info == null)
    {
      DaemonFileUtil.transfer(daemonSession, FileTransferMessage.makeMkDir(pkiCertificatesDirectoryFilePath, daemonSession.getFileSpace()), null);
    }

    // The 'path' attribute of the listing's root element is taken as the host's absolute form of
    // the PKI directory.
    XElem configurationFileDirectory = XParser.make(daemonSession.getInputStream(new GetDirectoryMessage(pkiCertificatesDirectoryFilePath, false, false, true, daemonSession.getFileSpace()))).parse();

    String tempPkiCertificatesResolvedDirectory = configurationFileDirectory.get("path", null);

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Absolute path of '" + pkiCertificatesDirectory + "' determined to be '" + tempPkiCertificatesResolvedDirectory + "', converting to local absolute");
    }

    //Convert Windows separators into a local absolute form
    if (tempPkiCertificatesResolvedDirectory.contains("\\"))
    {
      // A path holding backslashes gets forward slashes and a leading slash, e.g. 'C:\data\pki'
      // becomes '/C:/data/pki', so FilePath can judge it as local absolute.
      tempPkiCertificatesResolvedDirectory = "/" + TextUtil.replace(tempPkiCertificatesResolvedDirectory, "\\", "/");
    }

    // A final copy is needed because the value is captured by the logging lambda below.
    final String lTranslatedPkiCertificatesResolvedDirectory = tempPkiCertificatesResolvedDirectory;
    try
    {
      // Anything that still isn't local absolute, or that FilePath can't parse, aborts the save
      // with a BajaException before the property is added.
      if (!new FilePath(lTranslatedPkiCertificatesResolvedDirectory).isLocalAbsolute())
      {
        LOG.log(Level.SEVERE, () -> "Unable to convert adapter pki path directory '" + pkiCertificatesDirectory + "' to local absolute, got '" + lTranslatedPkiCertificatesResolvedDirectory + "'");
        throw new BajaException("Unable to convert adapter pki path directory '" + pkiCertificatesDirectory + "' to local absolute, got '" + lTranslatedPkiCertificatesResolvedDirectory + "'");
      }
    }
    catch (SyntaxException se)
    {
      LOG.log(Level.SEVERE, "Unable to convert adapter pki path directory '" + pkiCertificatesDirectory + "' to local absolute, invalid syntax in response '" + lTranslatedPkiCertificatesResolvedDirectory + "'", se);
      throw new BajaException("Unable to convert adapter pki path directory '" + pkiCertificatesDirectory + "' to local absolute, invalid syntax in response", se);
    }

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("PKI directory path '" + pkiCertificatesDirectory + "' resolved to absolute location '" + lTranslatedPkiCertificatesResolvedDirectory + "'");
      LOG.finest("Adding dynamic file path property with values '" + PKI_CERTIFICATES_DIRECTORY_RESOLVED_PROPERTY_NAME + "=" + lTranslatedPkiCertificatesResolvedDirectory + "'");
    }

    // Added without flags, unlike the slots from loadFromSession; buildAdapterExportPaths and
    // exportCertificatesToSession read it back under this name.
    adapterSettings.add(PKI_CERTIFICATES_DIRECTORY_RESOLVED_PROPERTY_NAME, BString.make(lTranslatedPkiCertificatesResolvedDirectory));
  }

  /**
   * Returns true only for an enabled adapter with at least one non-empty alias among its two CA
   * and two client certificate slots. The set lets null and empty values collapse into one BLANK
   * entry, which is removed before the emptiness test.
   */
  private static boolean settingsUseCertificates(BIEEE8021XAdapterSettings adapterSettings)
  {
    if (!adapterSettings.getIeee8021XEnabled())
    {
      return false;
    }

    HashSet<String> aliasesToExport = new HashSet<>();
    aliasesToExport.add(adapterSettings.getCaCertificate() == null ? BLANK : adapterSettings.getCaCertificate());
    aliasesToExport.add(adapterSettings.getClientCertificate() == null ? BLANK : adapterSettings.getClientCertificate());
    aliasesToExport.add(adapterSettings.getCaCertificate2() == null ? BLANK : adapterSettings.getCaCertificate2());
    aliasesToExport.add(adapterSettings.getClientCertificate2() == null ? BLANK : adapterSettings.getClientCertificate2());
    aliasesToExport.remove(BLANK);

    return !aliasesToExport.isEmpty();
  }

  /**
   * Fills three caller-supplied builders with the CA, client and private key directories under the
   * resolved PKI root, so the caller reads all three after one call. A missing resolved property,
   * or any other failure, becomes an unchecked BajaRuntimeException, which
   * ieee8021XSettingsToString lets propagate.
   */
  private static void buildAdapterExportPaths(BIEEE8021XAdapterSettings adapterSettings, StringBuilder destCaCertsDirectory, StringBuilder destClientCertsDirectory, StringBuilder destPrivateKeysDirectory, Logger log)
  {
    try
    {
      FilePath pkiRootDirectory = new FilePath(((BString)adapterSettings.get(PKI_CERTIFICATES_DIRECTORY_RESOLVED_PROPERTY_NAME)).getString());
      if (log.isLoggable(Level.FINEST))
      {
        log.finest("Building certificate export paths with resolved root director '" + pkiRootDirectory.getBody() + "'");
      }
      destCaCertsDirectory.append(pkiRootDirectory.merge(CA_CERTS_PATH).getBody());
      destClientCertsDirectory.append(pkiRootDirectory.merge(CLIENT_CERTS_PATH).getBody());
      destPrivateKeysDirectory.append(pkiRootDirectory.merge(PRIVATE_KEYS_PATH).getBody());

      if (log.isLoggable(Level.FINEST))
      {
        log.finest("Created CA Certificate export path '" + destCaCertsDirectory.toString() + "'");
        log.finest("Created Client Certificate export path '" + destClientCertsDirectory.toString() + "'");
        log.finest("Created Private Key export path '" + destPrivateKeysDirectory.toString() + "'");
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Failed to build the certificate export paths for adapter settings", e);
      throw new BajaRuntimeException("Can not convert provided adapter settings to string, missing PKI directory properties", e);
    }
  }

  /**
   * Adds the property with the given flags when the slot is absent, otherwise only sets its value;
   * addFlags is used only when the slot is added.
   */
  private static void addOrSetDynamicSlot(String adapterOsName, BIEEE8021XAdapterSettings adapterSettings, String property, BValue propertyValue, int addFlags)
  {
    if (adapterSettings.get(property) == null)
    {
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Adding dynamic property for adapter '" + adapterOsName + "' with values '" + property + "=" + propertyValue + "'");
      }
      adapterSettings.add(property, propertyValue, addFlags);
    }
    else
    {
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Setting dynamic property for adapter '" + adapterOsName + "' with values '" + property + "=" + propertyValue + "'");
      }
      adapterSettings.set(property, propertyValue);
    }
  }

//////////////////////////////////////////////////////////////////
// Business Object helper methods
//////////////////////////////////////////////////////////////////

  /**
   * Builds the file path of an exported certificate or key from its directory,
   * alias and suffix.
   */
  private static String aliasToFilePath(String filePath, String alias, String suffix)
  {
    // Example: directory '/a/ca_certs', alias 'root' and suffix '_ca_cert.pem' give
    // '/a/ca_certs/root_ca_cert.pem'.
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Converting certificate alias '" + alias + "' to filepath, using partial filepath: '" + filePath + "', using export suffix: '" + suffix + "'");
    }
    //Paths always use a forward slash as separator
    return filePath + '/' + alias + suffix;
  }

  /**
   * Extracts the certificate alias from an exported file path by removing the
   * directory and the given suffix. Returns an empty alias if the path can not be parsed.
   */
  private static String filePathToAlias(String filePath, String suffix)
  {
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Converting filepath '" + filePath + "' to certificate alias, using export suffix: '" + suffix + "'");
    }
    try
    {
      // The alias runs from after the last '/' to the last occurrence of the suffix. Example:
      // '/a/client_certs/dev_client_cert.pem' with '_client_cert.pem' gives 'dev'; a path without
      // '/' starts at index 0. A missing suffix gives index -1, substring throws, and BLANK is
      // returned.
      return filePath.substring(filePath.lastIndexOf('/') + 1, filePath.lastIndexOf(suffix));
    }
    catch (Exception e)
    {
      LOG.warning("Failed to parse provided string '" + filePath + "' as a filepath, returning empty alias");
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.log(Level.FINEST, "Parse failure exception", e);
      }
      return BLANK;
    }
  }

//////////////////////////////////////////////////////////////////
// Utility methods
//////////////////////////////////////////////////////////////////

  /**
   * Removes a matching pair of leading and trailing quotes, if present.
   */
  private static String unqoute(String toUnquote)
  {
    if (toUnquote != null)
    {
      // Strips one pair only when the same quote character opens and closes the value, e.g. "abc"
      // or 'abc' gives abc, while a mixed pair such as 'abc" is returned unchanged; null is
      // returned as null.
      if ((toUnquote.startsWith("\"") && toUnquote.endsWith("\"")) || (toUnquote.startsWith("'") && toUnquote.endsWith("'")))
      {
        return toUnquote.substring(1, toUnquote.length() - 1);
      }
    }
    return toUnquote;
  }

  /**
   * Quotes a value with double quotes for the supplicant configuration.
   */
  private static String quote(String toQuote)
  {
    if (toQuote != null)
    {
      // Wraps in double quotes only when the value neither starts nor ends with either quote
      // character, e.g. abc gives "abc"; a value already quoted at either end is returned
      // unchanged, so quoting twice is avoided.
      if ((!toQuote.startsWith("\"") && !toQuote.endsWith("\"")) && (!toQuote.startsWith("'") && !toQuote.endsWith("'")))
      {
        return "\"" + toQuote + "\"";
      }
    }
    return toQuote;
  }

  /**
   * Empty and null both map to BPassword.DEFAULT, the value passphraseToString treats as unset, so
   * the two helpers round-trip an empty passphrase.
   */
  static BPassword stringToPassphrase(String passphraseString)
  {
    if (passphraseString == null || passphraseString.isEmpty())
    {
      return BPassword.DEFAULT;
    }
    return BPassword.make(passphraseString);
  }

  static String passphraseToString(BPassword passphraseValue)
  {
    // Any of null, the DEFAULT instance, a default or equal-to-default value, or an empty plain
    // value yields BLANK; callers test the result with isEmpty to decide whether a passphrase line
    // or export passphrase exists.
    if (passphraseValue == null || passphraseValue == BPassword.DEFAULT || passphraseValue.isDefault() || passphraseValue.equals(BPassword.DEFAULT) || passphraseValue.getValue().isEmpty())
    {
      return BLANK;
    }
    return passphraseValue.getValue();
  }

  private static void lineReaderToProperties(Properties properties, BufferedReader reader)
    throws IOException
  {
    // Each status line is split at '=' with element 0 as key and element 1 as value, e.g.
    // 'Supplicant PAE state=AUTHENTICATED'. Keys keep their spaces, so STATUS_SUPPLICANT_PAE_STATE
    // can be looked up as written, and a later duplicate key overwrites an earlier one.
    for (String input = reader.readLine(); input != null; input = reader.readLine())
    {
      String[] keyValue = TextUtil.split(input, '=');
      properties.setProperty(keyValue[0], keyValue[1]);
    }
  }

  private static void dumpWpaSupplicantStatus(Properties currentWpaStateProperties, String statusFilePathProperty)
  {
    StringBuilder builder = new StringBuilder();
    // The key=value listing is appended to the log message only when at least one value was read.
    int keyCount = currentWpaStateProperties.keySet().size();
    for (String key : currentWpaStateProperties.stringPropertyNames())
    {
      builder.append(key).append("=").append(currentWpaStateProperties.getProperty(key)).append("\n");
    }
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Read status file at '" + statusFilePathProperty + "', contains " + keyCount + " values" + ((keyCount > 0) ? "\n" + builder.toString() : ""));
    }
  }

////////////////////////////////////////////////////////////////
// Data classes
////////////////////////////////////////////////////////////////

  /**
   * Data holder for a certificate (and optional key) to export.
   */
  private static class CertInfo
  {
    /**
     * Destination directory and file suffix for the private key PEM; both are null for CA entries,
     * which have no key.
     */
    String absoluteKeyDirDestination;
    String keySuffix;

    /**
     * Destination directory and suffix for the certificate PEM, set for every entry.
     */
    String absoluteCertDirDestination;
    String certSuffix;

    String alias;
    /**
     * isKeyFile selects the key store and the private key lookup; passphrase is null when none was
     * set.
     */
    boolean isKeyFile;
    String passphrase;

    /**
     * Filled by exportCertificatesToSession only when encoding produced bytes; null means nothing
     * is queued for that file.
     */
    ByteBuffer certBuffer;
    ByteBuffer keyBuffer;

    CertInfo(String absoluteKeyDirDestination, String keySuffix, String absoluteCertDirDestination, String certSuffix, String alias, boolean isKeyFile, String passphrase)
    {
      // Logs only whether a passphrase exists, never its value.
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Adding a certificate to export with key dir dest '" + absoluteKeyDirDestination + "' key suffix '" + keySuffix + "' cert dir dest '" + absoluteCertDirDestination + "' cert suffix '" + certSuffix + "' alias '" + alias + "' isKeyFile '" + isKeyFile + "' has passphrase '" + (passphrase != null) + "'");
      }
      this.absoluteKeyDirDestination = absoluteKeyDirDestination;
      this.keySuffix = keySuffix;
      this.absoluteCertDirDestination = absoluteCertDirDestination;
      this.certSuffix = certSuffix;
      this.alias = alias;
      this.isKeyFile = isKeyFile;
      this.passphrase = passphrase;
    }
  }

////////////////////////////////////////////////////////////////
// Servlet wrappers
////////////////////////////////////////////////////////////////

  /**
   * Maps a supplicant adapter OS name to its adapter id.
   */
  public static String getAdapterIdFromOsName(String supportedOsAdapter)
  {
    // Delegates unchanged to the servlet's static mapping.
    return IEEE8021XServlet.getAdapterIdFromOsName(supportedOsAdapter);
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  /**
   * Lexicon of this module.
   */
  private static final LexiconModule LEXICON = LexiconModule.make("platIEEE8021X");

  /**
   * Logger to use for messages.
   */
  private static final Logger LOG = Logger.getLogger("platIEEE8021X.util");

////////////////////////////////////////////////////////////////
// References
////////////////////////////////////////////////////////////////

  /**
   * Unlicensed.
   */
  public static final String UNLICENSED_LEX_KEY = "unlicensed";

  /**
   * Disabled.
   */
  public static final String DISABLED_LEX_KEY = "disabled";

  /**
   * Unknown.
   */
  public static final String UNKNOWN_LEX_KEY = "unknown";

  /**
   * Authenticated.
   */
  public static final String AUTHENTICATED_LEX_KEY = "authenticated";

  /**
   * No certificate.
   */
  public static final String NO_CERTIFICATE = LEXICON.getText("IEEE8021XAdapterSettingsEditor.blankCertificate", null);

  /**
   * No additional options.
   */
  public static final String NO_OPTIONS = LEXICON.getText("IEEE8021XAdapterSettingsEditor.blankOptions", null);

  //Subdirectories of the PKI certificates directory
  public static final FilePath CA_CERTS_PATH = new FilePath("ca_certs");
  /**
   * Merged onto the resolved PKI root by buildAdapterExportPaths to form the key and client
   * certificate directories alongside ca_certs.
   */
  public static final FilePath PRIVATE_KEYS_PATH = new FilePath("private_keys");
  public static final FilePath CLIENT_CERTS_PATH = new FilePath("client_certs");

  /**
   * License feature and vendor names.
   */
  public static final String LICENSE_FEATURE = "ieee8021x";
  public static final String LICENSE_VENDOR = "tridium";

  /**
   * Preamble lines of the generated configuration file.
   */
  public static final String DESCRIPTION = "#Niagara IEEE 802.1X wired authentication configuration file";
  public static final String MODIFY_WARNING = "#Do not modify, use the IEEE 802.1X UI to make changes to this file";
  public static final String CREATED = "#Created: ";

  /**
   * File name suffixes of the exported certificates and private keys.
   */
  public static final String PRIVATE_KEY_PEM_SUFFIX = "_private_key.pem";
  /**
   * The suffixes are appended to aliases on export and stripped again by filePathToAlias, so
   * changing one stops configuration files written with the old value from reading back their
   * aliases.
   */
  public static final String CLIENT_CERT_PEM_SUFFIX = "_client_cert.pem";
  public static final String CA_CERT_PEM_SUFFIX = "_ca_cert.pem";

  //Formatting constants used when writing the supplicant configuration
  private static final String INDENT = "        ";
  /**
   * NEWLINE is used when writing and NEWLINE_CHAR when splitting, so generated files use a bare
   * line feed.
   */
  private static final String NEWLINE = "\n";
  private static final char NEWLINE_CHAR = '\n';
  private static final String BLOCK_START = "{";
  private static final String BLOCK_END = "}";
  /**
   * BLANK is the empty value used for unset aliases and fields; settingsUseCertificates removes it
   * from its alias set.
   */
  public static final String BLANK = "";
  public static final String EQUALS = "=";
  public static final String ZERO = "0";
  public static final String ONE = "1";
  public static final String TWO = "2";
  public static final String THREE = "3";
  public static final String UNDERSCORE = "_";

////////////////////////////////////////////////////////////////
// Property names that can be "bound" to
////////////////////////////////////////////////////////////////

  public static final String IEEE8021X_LICENSED_PROPERTY_NAME = "isLicensed";
  /**
   * Names of dynamic slots on adapter settings; pkiCertificatesResolvedDirectory is added during
   * save, the others during load.
   */
  public static final String CONFIGURATION_FILE_PROPERTY_NAME = "configurationFile";
  public static final String PKI_CERTIFICATES_DIRECTORY_PROPERTY_NAME = "pkiCertificatesDirectory";
  public static final String PKI_CERTIFICATES_DIRECTORY_RESOLVED_PROPERTY_NAME = "pkiCertificatesResolvedDirectory";
  public static final String STATUS_FILE_PROPERTY_NAME = "statusFile";
  public static final String CURRENT_STATUS_PROPERTY_NAME = "currentStatus";

  /**
   * All supplicant state properties
   */
  public static final String STATUS_BSSID = "bssid";
  public static final String STATUS_FREQ = "freq";
  public static final String STATUS_SSID = "ssid";
  public static final String STATUS_ID = "id";
  public static final String STATUS_MODE = "mode";

  public static final String STATUS_PAIRWISE_CIPHER = "pairwise_cipher";
  public static final String STATUS_GROUP_CIPHER = "group_cipher";
  public static final String STATUS_KEY_MGMT = "key_mgmt";

  public static final String STATUS_STATE = "wpa_state";

  public static final String STATUS_ADDRESS = "address";

  /**
   * This key, spaces included, is the only status entry read to set currentStatus, and its value
   * is lowercased.
   */
  public static final String STATUS_SUPPLICANT_PAE_STATE = "Supplicant PAE state";
  public static final String STATUS_SUPP_PORT_STATUS = "suppPortStatus";
  public static final String STATUS_EAP_STATE = "EAP state";
  public static final String STATUS_SELECTED_METHOD = "selectedMethod";

////////////////////////////////////////////////////////////////
// wpa_supplicant.conf properties
////////////////////////////////////////////////////////////////

//------------------------------------
// Main block
//------------------------------------
  public static final String VAR_RUN_WPA_SUPPLICANT = "/var/run/wpa_supplicant";
  /**
   * Global keys of the generated file; of these only fast_reauth is parsed back.
   */
  public static final String CTRL_INTERFACE = "ctrl_interface";
  public static final String CTRL_INTERFACE_GROUP = "ctrl_interface_group";
  public static final String UPDATE_CONFIG = "update_config";
  public static final String EAPOL_VERSION = "eapol_version";
  public static final String AP_SCAN = "ap_scan";
  public static final String FAST_REAUTH = "fast_reauth";

//------------------------------------
// Network block
//------------------------------------
  public static final String NETWORK = "network";
  /**
   * key_mgmt and eapol_flags are written with fixed values and never parsed back; key_mgmt has the
   * same text as STATUS_KEY_MGMT.
   */
  public static final String KEY_MGMT = "key_mgmt";
  public static final String IEEE8021X = "IEEE8021X";
  public static final String EAPOL_FLAGS = "eapol_flags";

  /**
   * Main Authentication Selector
   */
  public static final String EAP = "eap";

  /**
   * Identities: General user identity.
   */
  public static final String IDENTITY = "identity";

  /**
   * Identities: Anonymous user identity
   */
  public static final String ANONYMOUS_IDENTITY = "anonymous_identity";

  /**
   * Unencrypted password/passphrase.
   */
  public static final String PASSPHRASE = "password";

  /**
   * Set 1: Authentication Certificate
   */
  public static final String CA_CERT = "ca_cert";
  public static final String CLIENT_CERT = "client_cert";
  /**
   * private_key and private_key2 are written but never parsed; on write they always use the client
   * certificate alias of the same set.
   */
  public static final String PRIVATE_KEY = "private_key";

  /**
   * Set 1: Authentication Certificate Passphrase
   */
  public static final String PRIVATE_KEY_PASSPHRASE = "private_key_passwd";

  /**
   * Tunnel phase parameters.
   */
  public static final String PHASE1 = "phase1";
  /**
   * Phase values are written quoted when non-empty and unquoted on read, with an absent entry
   * becoming BLANK.
   */
  public static final String PHASE2 = "phase2";

  /**
   * Set 2: Authentication Certificate
   */
  public static final String CA_CERT2 = "ca_cert2";
  public static final String CLIENT_CERT2 = "client_cert2";
  public static final String PRIVATE_KEY2 = "private_key2";

  /**
   * Set 2: Authentication Certificate Passphrase
   */
  public static final String PRIVATE_KEY2_PASSPHRASE = "private_key2_passwd";

//------------------------------------
// TLS Options block
//------------------------------------
  public static final String AUTHEAP = "autheap";
  public static final String AUTH = "auth";
  public static final String INCLUDE_TLS_LENGTH = "include_tls_length";
  public static final String PEAPVER = "peapver";
  public static final String TLS = "TLS";
  public static final String MSCHAPV2 = "MSCHAPV2";

  /**
   * Display names.
   */
  public static final String MSCHAPV2_FRIENDLY = "MSCHAPv2";
  public static final String EAPMSCHAPV2_FRIENDLY = "EAP-MSCHAPv2";
  public static final String PEAPVER_FRIENDLY = "Version";

  public static final String PEAP_FRIENDLY = "Protected EAP (PEAP)";
  public static final String TTLS_FRIENDLY = "Tunneled TLS";
  public static final String TLS_FRIENDLY = "TLS";

////////////////////////////////////////////////////////////////
// statics
////////////////////////////////////////////////////////////////

  /**
   * Buffer size used when reading remote configuration files.
   */
  private static final int IEEE8021X_FILE_BUFFER_SIZE = 2048;

}
