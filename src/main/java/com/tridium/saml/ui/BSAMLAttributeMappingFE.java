/*
 * Edits one SAML attribute mapping as a name text field beside a column with the user property
 * type drop-down and, for some types, an editor for that type's info. Loading fills both from the
 * mapping. Changing the drop-down fires handleTypeChange, which rebuilds the info editor from a
 * freshly generated user property of the chosen type. The info editor lives in typePane under the
 * slot name "info", which load, save and type changes all rely on. Saving writes the name and a
 * new user property into the loaded mapping and returns that same object.
 */
package com.tridium.saml.ui;

import com.tridium.saml.attributes.BISAMLUserPropertyInfo;
import com.tridium.saml.attributes.BSAMLAttributeMapping;
import com.tridium.saml.attributes.BSAMLUserProperty;
import com.tridium.saml.attributes.BSAMLUserPropertyType;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import java.util.Optional;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
    agent = @AgentOn( types = { "saml:SAMLAttributeMapping" } )
)
/*
 Field editor presenting the SAML attribute name as a text field with the user property type drop down on the right side.
 */
@NiagaraAction(
    name = "handleTypeChange",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()",
    flags = 4
)
public class BSAMLAttributeMappingFE extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// AccessorMethods
////////////////////////////////////////////////////////////////

    public static final Action handleTypeChange = newAction(4, new BWidgetEvent(), null);

    // Invoked through the link from the drop-down's valueModified event.
    public void handleTypeChange(BWidgetEvent parameter) { invoke(handleTypeChange, parameter, null);}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSAMLAttributeMappingFE.class);


    /**
     * Constructor.
     */
    public BSAMLAttributeMappingFE()
    {
        typeEditor = new BFrozenEnumFE();
        typePane.add(null, typeEditor);

        // Two columns, name on the left and type on the right, top-aligned because the type column
        // grows when an info editor appears.
        BGridPane mainPane = new BGridPane(2);
        mainPane.setRowAlign(BValign.top);

        mainPane.add(null, attributeNameEditor);
        mainPane.add("type", typePane);
        setContent(mainPane);

        // Forwarding focus events lets the parent list editor tell which mapping has focus.
        linkTo(null, attributeNameEditor, BTextField.focusEvent, focusEvent);
        linkTo(null, attributeNameEditor, BTextField.textModified, setModified);
        linkTo(null, typeEditor, BFrozenEnumFE.pluginModified, setModified);
        // Linked on the drop-down inside the enum editor, so each selection change runs
        // doHandleTypeChange.
        linkTo(null, typeEditor.getContent(), BDropDown.valueModified, handleTypeChange);
    }

    @Override
   protected void doLoadValue(BObject value, Context context)
       throws Exception
   {
       super.doLoadValue(value, context);
       // Kept so doSaveValue can write into and return this same object.
       mapping = (BSAMLAttributeMapping)value;

       attributeNameEditor.setText(mapping.getSAMLAttributeName());

       BSAMLUserProperty userProperty = mapping.getUserProperty();
       BSAMLUserPropertyType userPropertyType = userProperty.getUserPropertyType();
       typeEditor.loadValue(userPropertyType);
       // Shows the info editor for the stored info, or removes one left from a previous value.
       handlePropertyInfo(userProperty.getAttributeInfo());

       relayout();
       repaint();
   }

   @Override
   protected BObject doSaveValue(BObject value, Context cx)
   throws CannotSaveException, Exception
   {
       //NOTE: no copy is performed, returned value is old object with updates
       mapping.setSAMLAttributeName(attributeNameEditor.getText());

       //construct a BSAMLUserProperty object from the set enum and employ its property to determine type of property info

       BSAMLUserPropertyType userPropertyType = (BSAMLUserPropertyType)typeEditor.saveValue();
       // The user property is rebuilt from the chosen type, not edited in place. Its info starts
       // as the type's default and is then replaced by the info editor's value when one is shown.
       BSAMLUserProperty userProperty = BSAMLUserPropertyType.generateSAMLUserProperty(userPropertyType);
       BWbFieldEditor infoEditor = (BWbFieldEditor)typePane.get("info");

       //handle property specific editor, assumed to reside in grid pane under key of "info"
       if (infoEditor != null) userProperty.setAttributeInfo((BISAMLUserPropertyInfo)infoEditor.saveValue());

       mapping.setUserProperty(userProperty);

       return this.mapping;
   }

   // Maps the drop-down selection back to an enum value and rebuilds the info editor for it.
   // Example: choosing the second entry takes getOrdinals()[1] from the type range and loads the
   // enum with that ordinal. The info shown is then the default from generateSAMLUserProperty, not
   // the mapping's stored info.
   public void doHandleTypeChange(BWidgetEvent widgetEvent) throws Exception
   {
       BListDropDown fe = (BListDropDown)widgetEvent.getWidget();
       //assumes the drop down lists the range's ordinals in order
       int userPropertyTypeIndex = fe.getSelectedIndex();

       BEnumRange range = BSAMLUserPropertyType.DEFAULT.getRange();
       BSAMLUserPropertyType userPropertyType = (BSAMLUserPropertyType)range.get(range.getOrdinals()[userPropertyTypeIndex]);

       typeEditor.loadValue(userPropertyType);

       BSAMLUserProperty userProperty = BSAMLUserPropertyType.generateSAMLUserProperty(userPropertyType);
       handlePropertyInfo(userProperty.getAttributeInfo());

       relayout();
       repaint();
   }

   // When info is present, puts a field editor for it in typePane under "info", replacing any
   // earlier one in that slot, and links its focus and modified events. When absent, any existing
   // info editor is removed.
   private void handlePropertyInfo(Optional<BISAMLUserPropertyInfo> infoHolder)
   {
       if (infoHolder.isPresent()) {
           BISAMLUserPropertyInfo info = infoHolder.get();

           BWbFieldEditor infoEditor = BWbFieldEditor.makeFor(info.asObject());
           infoEditor.loadValue(info.asObject());
           if (typePane.get("info") != null) typePane.set("info", infoEditor);
           else typePane.add("info", infoEditor);

           this.linkTo(null, infoEditor, BWbFieldEditor.focusEvent, focusEvent);
           this.linkTo(null, infoEditor, BWbFieldEditor.pluginModified, setModified);
       }
       else {
           if (typePane.get("info") != null) typePane.remove("info");
       }
   }

   // Package-visible so the parent list editor can read, select and focus it.
   BTextField     attributeNameEditor = new BTextField("");
   BFrozenEnumFE  typeEditor;
   BGridPane      typePane = new BGridPane(1);
   // The mapping last loaded; doSaveValue writes into it, so a load must come first.
   BSAMLAttributeMapping mapping;
}
