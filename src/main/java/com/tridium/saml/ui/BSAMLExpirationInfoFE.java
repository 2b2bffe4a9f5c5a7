/*
 * Edits a SAML expiration info value with a time format editor stacked above a time zone editor,
 * both forwarding their change events to this editor. Loading copies the format string and zone
 * into the sub-editors. Saving writes them back into the same loaded object and returns it.
 */
package com.tridium.saml.ui;

import com.tridium.saml.attributes.BSAMLExpirationInfo;
import com.tridium.workbench.fieldeditors.BTimeFormatFE;
import com.tridium.workbench.fieldeditors.BTimeZoneFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
    agent = @AgentOn( types = { "saml:SAMLExpirationInfo" } )
)
public class BSAMLExpirationInfoFE extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSAMLExpirationInfoFE.class);

    /**
     * Constructor.
     */
    public BSAMLExpirationInfoFE()
    {
        BGridPane pane = new BGridPane(1);

        timeFormatEditor = new BTimeFormatFE();
        timeZoneEditor = new BTimeZoneFE();

        pane.add(null, timeFormatEditor);
        pane.add(null, timeZoneEditor);

        this.setContent(pane);

        // Both setModified and pluginModified from each sub-editor mark this editor modified,
        // covering either way a child reports a change.
        this.linkTo(null, timeFormatEditor, BTimeFormatFE.setModified, setModified);
        this.linkTo(null, timeFormatEditor, BTimeFormatFE.pluginModified, setModified);
        this.linkTo(null, timeZoneEditor, BTimeFormatFE.setModified, setModified);
        this.linkTo(null, timeZoneEditor, BTimeFormatFE.pluginModified, setModified);
    }

    @Override
    protected void doLoadValue(BObject value, Context context)
        throws Exception
    {
        info = (BSAMLExpirationInfo)value;

        // The format is a plain string, so it is wrapped as a BString for the format editor and
        // turned back into a string with toString on save.
        timeFormatEditor.loadValue(BString.make(info.getFormat()));
        timeZoneEditor.loadValue(info.getZone());
    }

    @Override
    protected BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException, Exception
    {
        //no copy is performed, returned value is old object with updates
        info.setFormat(timeFormatEditor.saveValue().toString());
        info.setZone((BTimeZone)timeZoneEditor.saveValue());
        return info;
    }

    BTimeFormatFE timeFormatEditor;
    BTimeZoneFE timeZoneEditor;

    // The object last loaded, changed and returned by doSaveValue, so a load must come first.
    BSAMLExpirationInfo info;
}
