package com.tridium.provisioningNiagara.tls;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.UpdateSSLSettingsMessage;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.util.Collections;
import java.util.Set;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.RemoteStation;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

/**
 * Specifies the certificate alias to be used on the web/fox services and in the platform.
 */
@NiagaraType
@NiagaraProperty(name="alias", type="String", defaultValue="BString.DEFAULT")
public class BSetCertificateAliasJobStep
  extends BDeviceJobStep
{
    public String getAlias() { return getString(alias); }

    public void setAlias(String v) { setString(alias, v, null); }

    public static final Property alias = newProperty(0, BString.DEFAULT, null);

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSetCertificateAliasJobStep.class);

    public BSetCertificateAliasJobStep()
    {

    }

    public BSetCertificateAliasJobStep(String alias)
    {
        this();
        setAlias(alias);
    }

    /**
     * Order matters: the alias is verified before anything changes, then station services are
     * updated, then the platform, and success is reported only if the services took the alias
     * and the platform update throws nothing.
     */
    @Override
    protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
      throws Exception
    {
        // connect to station over Fox
        try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
        {

        //verify that the alias exists on the target
        String alias = getAlias();
        // Checks the platform keystore so the services are never pointed at a certificate the
        // target does not hold as a valid server certificate.
        if( !serverCertificateExists(util.getDaemonSession(), alias) )
        {
            details.vaFailed("SetCertificateAliasJobStep.failed.missingAlias", new String[] { alias });
            details.complete(BJobState.failed);
            return;
        }

        //if the station running, engage it.
        boolean stationRunning = util.hasRunningStation();
        boolean servicesFailed = false;
        // A running station is changed live through its services; a stopped one has the alias
        // written into its stored configuration instead.
        if (stationRunning)
        {
            BFoxSession foxSession = util.getEngagedFoxSession();

            //update the reference to currently selected alias
            try
            {
                BOrd ord = BOrd.make("service:web:WebService");
                BWebService webService = (BWebService)ord.get(foxSession);
                // Leasing loads the remote component's current state before it is changed through
                // the proxy.
                webService.lease();
                webService.setHttpsCert(alias); // this will fail, if invalid
                details.message("provisioningNiagara", "SetCertificateAliasJobStep.webSet");
            }
            catch (Exception e)
            {
                details.failed("provisioningNiagara", "SetCertificateAliasJobStep.error.webService");
                servicesFailed = true;
            }

            try
            {
                BOrd ord = BOrd.make("service:fox:FoxService");
                BFoxService foxService = (BFoxService)ord.get(foxSession);
                foxService.lease();
                foxService.setFoxsCert(alias); // this will fail, if invalid
                details.message("provisioningNiagara", "SetCertificateAliasJobStep.foxSet");
            }
            catch (Exception e)
            {
                details.failed("provisioningNiagara", "SetCertificateAliasJobStep.error.foxService");
                servicesFailed = true;
            }

            // disengage as soon as we set those services.
            util.disengageFoxSession();
        }
        else //if not running, update the cert alias on the remote station object
        {
            // Assumes the device is a BNiagaraStation; any other device type throws
            // ClassCastException here.
            RemoteStation station = util.getRemoteStation(((BNiagaraStation)device).getStationName());
            station.updateStationCertAlias(alias);
            details.message("provisioningNiagara", "SetCertificateAliasJobStep.webSet");
            // Both messages are logged because updating the stored alias covers web and Fox
            // together.
            details.message("provisioningNiagara", "SetCertificateAliasJobStep.foxSet");
        }

        // update platform settings
        BRemoteDaemonPlatform remoteDaemonPlatform = util.getRemoteDaemonPlatform();
        BPlatformSSLSettings current = remoteDaemonPlatform.getPlatformSSLSettings();
        current.setKeyAlias(alias);
        // The current settings are changed only in the key alias and sent back whole, so other
        // platform SSL settings keep their values.
        UpdateSSLSettingsMessage message = new UpdateSSLSettingsMessage(current, false);
        util.sendDaemonMessage(message);
        details.message("provisioningNiagara", "SetCertificateAliasJobStep.platformSet");

        if (servicesFailed)
        {
            details.complete(BJobState.failed);
            return;
        }
        details.success();
        }
    }

    //checks if the selected certificate exists on the target platform
    private static boolean serverCertificateExists(BDaemonSession daemon, String alias)
      throws Exception
    {
        final BPlatCryptoManager manager = new BPlatCryptoManager(daemon);
        return CertUtils.isValidServerCert(alias, manager.getKeyStore());
    }

    private static final BFacets TIMESTAMP_FORMAT = BFacets.make(
      new String[] { "timeFormat", "showDate", "showTime", "showSeconds", "showMilliseconds" },
      new BIDataValue[] { BString.make("YYYYMMDD_HHmmss"),
                          BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE }
    );

    /**
     * Reports each device as conflicting with itself, so the step never runs twice at once on the
     * same device.
     */
    @Override
    public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices,
      DeviceNetworkJobOp op)
    {
        return Collections.singleton(device);
    }
}
