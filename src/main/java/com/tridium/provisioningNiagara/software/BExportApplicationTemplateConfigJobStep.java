/*
 * Connects to a device's station, opens the station's template and exports its configuration to a
 * timestamped .xlsx file under ^templateCache. The export is password protected when the template
 * holds sensitive data or alwaysEncrypt is set. Each failure ends the step as failed with its own
 * message key: no template, an empty required password, a failed export, or a failed connection.
 * The export failures also delete the file they may have left behind.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.template.api.NiagaraTemplate;
import com.tridium.template.ui.BulkDeployUtil;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Read only when the export must be encrypted; otherwise its value is ignored.
  @NiagaraProperty(name="configPassword", type="BPassword", defaultValue="BPassword.DEFAULT"),
  @NiagaraProperty(name="alwaysEncrypt", type="BBoolean", defaultValue="BBoolean.FALSE")
})
public class BExportApplicationTemplateConfigJobStep extends BDeviceJobStep
{
    public BPassword getConfigPassword() { return (BPassword)get(configPassword); }
    public void setConfigPassword(BPassword v) { set(configPassword, v, null); }
    public static final Property configPassword = newProperty(0, BPassword.DEFAULT, null);

    public boolean getAlwaysEncrypt() { return getBoolean(alwaysEncrypt); }
    public void setAlwaysEncrypt(boolean v) { setBoolean(alwaysEncrypt, v, null); }
    // When true, a password is demanded even for templates with no sensitive data.
    public static final Property alwaysEncrypt = newProperty(0, BBoolean.FALSE.getBoolean(), null);

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BExportApplicationTemplateConfigJobStep.class);

    public BExportApplicationTemplateConfigJobStep()
    {
    }

    // Sets both properties so the step is ready to run without further configuration.
    public BExportApplicationTemplateConfigJobStep(BPassword password, boolean alwaysEncrypt)
    {
        setConfigPassword(password);
        setAlwaysEncrypt(alwaysEncrypt);
    }

    @Override
    protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op) throws Exception
    {
        // Connect to station over Fox
        try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
        {
            // The root station component is read over the engaged Fox session; its station name
            // becomes the start of the export file name.
            BStation station = (BStation)BOrd.make("station:|slot:/").get(util.getEngagedFoxSession());
            // A station named Main gives a path like
            // ^templateCache/Main_<day-month-year_HHmmss>.xlsx. Two exports of one station within
            // the same second resolve to the same path.
            String dateTime = new SimpleDateFormat("dd-MM-yyyy_HHmmss").format(new Date());
            // Export template to a file
            FilePath exportFilePath =
              new FilePath("^templateCache/" + station.getStationName() + '_' +
                        dateTime + '.' + "xlsx");
            // An exception from opening or exporting lands in the inner catch, which deletes the
            // export file, rather than in the connection catch below.
            try (NiagaraTemplate template = NiagaraTemplate.open(station))
            {
                // A null template means the station has nothing to export, so no file is created.
                if (template == null)
                {
                    details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.noTemplate");
                    details.complete(BJobState.failed);
                }
                else
                {
                    // We need to encrypt the importer if the template contains sensitive information or always encrypt is
                    // on.
                    BPassword password = null;
                    // Otherwise password stays null, and null is what the export receives.
                    if (template.hasSensitiveDataConfig() || getAlwaysEncrypt())
                    {
                        // Reads the plain text of the stored password under a privileged action
                        // and rebuilds it as a new BPassword.
                        String pwd = AccessController.doPrivileged(
                          (PrivilegedAction<String>) getConfigPassword()::getValue);
                        password = BPassword.make(pwd);
                    }
                    // if importer is encrypted, password cannot be empty
                    if (password != null && password.validate(""))
                    {
                        // Encryption is required but the password matches the empty string, so the
                        // step fails before any file is made.
                        details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.passwordRequired");
                        details.complete(BJobState.failed);
                    }
                    else
                    {
                        // The file is only made after every password check passes, so the earlier
                        // failures leave nothing to clean up.
                        BIFile exportFile = BFileSystem.INSTANCE.makeFile(exportFilePath);
                        StringBuilder replyMessage = new StringBuilder();

                        BulkDeployUtil bulkDeployUtil = new BulkDeployUtil();
                        // A null result signals failure, and replyMessage then holds the reason,
                        // which is reported before the failure itself.
                        File resultCheck =
                          bulkDeployUtil.exportTemplateToExcel(exportFile, password, template, replyMessage);
                        if (resultCheck == null)
                        {
                            details.message(replyMessage.toString());
                            details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.exportFailed");
                            details.complete(BJobState.failed);
                            // Removes any partial file so a failed export leaves nothing in the
                            // cache.
                            BFileSystem.INSTANCE.delete(exportFilePath);
                        }
                        else
                        {
                            // The export file is kept on success.
                            details.success();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.exportFailed", e);
                details.complete(BJobState.failed);
                BFileSystem.INSTANCE.delete(exportFilePath);
            }
        }
        catch (Exception e)
        {
            // Covers failures to connect, to resolve the station, and any exception thrown while
            // closing the connection.
            details.failed("provisioningNiagara", "ExportApplicationTemplateConfigJobStep.stationConnectionFailed", e);
            details.complete(BJobState.failed);
        }
    }
}
