/*
 * Edits a SAML prototype info value through a single check box for its cnOnly flag, labelled from
 * the saml lexicon. Loading sets the box from the flag, and each click marks the editor modified.
 * Saving writes the box state back into the loaded object and returns that same object.
 */
package com.tridium.saml.ui;

import com.tridium.saml.attributes.BSAMLPrototypeInfo;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
    agent = @AgentOn( types = { "saml:SAMLPrototypeInfo" } )
)
public class BSAMLPrototypeInfoFE extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSAMLPrototypeInfoFE.class);

    /**
     * Constructor.
     */
    public BSAMLPrototypeInfoFE()
    {
        BGridPane pane = new BGridPane(1);

        cnCheckBox = new BCheckBox(Lexicon.make("saml").get("SAMLPrototypeInfoFE.cnOnly"));
        pane.add(null, cnCheckBox);

        this.setContent(pane);

        // Each click of the box marks this editor modified.
        this.linkTo(null, cnCheckBox, BCheckBox.actionPerformed, setModified);
    }

    @Override
    protected void doLoadValue(BObject value, Context context)
        throws Exception
    {
        info = (BSAMLPrototypeInfo)value;
        cnCheckBox.setSelected(info.getCnOnly());
    }

    @Override
    protected BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException, Exception
    {
        info.setCnOnly(cnCheckBox.isSelected());
        return info;
    }

    private BCheckBox cnCheckBox;
    // The loaded object; doSaveValue writes into it, so it needs a prior load.
    private BSAMLPrototypeInfo info;
}
