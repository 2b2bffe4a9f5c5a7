/*
 * Edits a component whose dynamic properties are SAML attribute mappings, showing one mapping
 * editor per property in a column above an add/delete toolbar. Loading clears the column and
 * builds a sub-editor for each mapping property. The add command appends a blank sub-editor, and
 * the delete command removes whichever sub-editor currently has focus. Focus events from
 * sub-editors reach the handleFocusChange action, which tracks the focused one in focusedEditor
 * and enables delete only while it is set. Saving checks every attribute name, then clears the
 * component and re-adds one slot per sub-editor.
 */
package com.tridium.saml.ui;

import com.tridium.saml.attributes.BSAMLAttributeMapping;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
    agent = @AgentOn( types = { "saml:SAMLAttributeMapper" } )
)
/*
 Field editor presenting a list of SAML attribute mapping editors with add and delete buttons.
 */
@NiagaraAction(
    name = "handleFocusChange",
    parameterType = "BFocusEvent",
    defaultValue = "new BFocusEvent()",
    flags = 4
)
public class BSAMLAttributeMapperFE
    extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// AccessorMethods
////////////////////////////////////////////////////////////////

    public static final Action handleFocusChange = newAction(4, new BFocusEvent(), null);

    // Going through the action slot lets the links made in addElement target it, and they end up
    // in doHandleFocusChange.
    public void handleFocusChange(BFocusEvent parameter) { invoke(handleFocusChange, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSAMLAttributeMapperFE.class);

    /**
     * Constructor.
     */
    public BSAMLAttributeMapperFE()
    {
        BFlowPane toolbarPane = new BFlowPane(BHalign.center);

        BToolBar toolbar;
        toolbarPane.add(null, toolbar = new BToolBar(), null);
        BButton button;
        toolbar.add("add", button = new BButton(addCommand), null);
        button.setButtonStyle(BButtonStyle.toolBar);
        toolbar.add("delete", button = new BButton(deleteCommand), null);
        button.setButtonStyle(BButtonStyle.toolBar);

        // Single-column grid with the content pane on the first row and the toolbar under it, so
        // mappings stack vertically above the buttons.
        BGridPane outerGrid = new BGridPane(1);
        outerGrid.add(null, contentPane = new BGridPane(1));
        outerGrid.add(null, toolbarPane);
        outerGrid.setHalign(BHalign.left);
        outerGrid.setColumnAlign(BHalign.center);

        setContent(outerGrid);
    }

    // Creates and loads a sub-editor for the given mapping, puts it in the content pane, and wires
    // its focus and modified events to this editor. Both doLoadValue and the add command use it,
    // and it always marks this editor modified.
    private BSAMLAttributeMappingFE addElement(BSAMLAttributeMapping value) {
        BSAMLAttributeMappingFE editor = new BSAMLAttributeMappingFE();
        editor.loadValue(value);
        contentPane.add(null, editor, 0);
        editor.setEnabled(isEnabled());
        // Size and layout are recomputed so the grown content pane shows at once.
        getContent().computePreferredSize();
        getContent().relayout();
        // Sub-editor focus changes reach doHandleFocusChange, which drives the delete button.
        this.linkTo(null, editor, BWbFieldEditor.focusEvent, handleFocusChange);
        this.linkTo(null, editor, pluginModified, setModified);

        setModified();
        setEnabled(isEnabled());

        return editor;
    }

    @Override
    protected void doLoadValue(BObject value, Context cx)
        throws Exception
    {
        BComponent mapping = (BComponent)value;

        contentPane.removeAll(); //clear existing

        // Only properties whose value is a BSAMLAttributeMapping become sub-editors, so any other
        // property of the component is ignored here.
        SlotCursor<Property> c = mapping.loadSlots().getProperties();
        while (c.next(BSAMLAttributeMapping.class)) {
            //synchronously populate sub-editors
            BSAMLAttributeMapping property = (BSAMLAttributeMapping)c.get();
            addElement(property);
        }
    }

    protected BObject doSaveValue(BObject value, Context cx)
        throws Exception
    {
        //NOTE: this performs no copy, the same object is returned

        BComponent mapping = (BComponent)value;

        // Every name is checked before the mappings are removed, so a refused save leaves them as
        // they were.
        for (BWidget child : contentPane.getChildWidgets()) {
            // Reads the text field directly, because the sub-editor's saved value is only built in
            // the second pass.
            String name = ((BSAMLAttributeMappingFE)child).attributeNameEditor.getText();
            if (name == null || name.isEmpty()) throw new LocalizableRuntimeException("saml", "SAMLAttributeMapperFE.noAttributeName");
        }

        mapping.lease();
        mapping.removeAll();

        // After removeAll no slot should remain, since any left over would sit beside the re-added
        // mappings; the save stops with an exception instead.
        if (mapping.getSlotCount() > 0)
            throw new Exception("Failed to remove attribute mapping slots");

        //re-add one dynamic slot per mapping editor
        for (BWidget child : contentPane.getChildWidgets()) {
            // Each sub-editor returns its own loaded mapping with the edited values written into
            // it, not a copy.
            BSAMLAttributeMapping fieldValue = (BSAMLAttributeMapping)((BWbFieldEditor)child).saveValue(null);

            String attributeName = fieldValue.getSAMLAttributeName();
            if (attributeName == null || attributeName.isEmpty()) throw new LocalizableRuntimeException("saml", "SAMLAttributeMapperFE.noAttributeName");

            // The trailing "?" has the framework pick a unique name, so three sub-editors yield
            // three numbered samlAttr slots.
            mapping.add("samlAttr?", fieldValue, 1, null, null);
        }

        // Example: with four sub-editors the component must now hold exactly four slots, otherwise
        // an add was lost and the save fails.
        if (mapping.getSlotCount() != contentPane.getChildWidgets().length)
            throw new Exception("Failed to add BSAMLAttributeMapping slots");

        return mapping;
    }

   // Runs for each linked focus event while enabled. On focus gained, the event widget is walked
   // up to its enclosing mapping editor, which becomes focusedEditor. On focus lost, the field is
   // cleared only if the widget belongs to that same editor, so a late loss from another editor
   // does not undo a newer gain.
   public void doHandleFocusChange(BFocusEvent event)
   {
       if (!isEnabled()) return;

       if (event.getId() == BFocusEvent.FOCUS_LOST) {
           if (focusedEditor == getMappingAncestor(event.getWidget())) focusedEditor = null;
       }
       else if (event.getId() == BFocusEvent.FOCUS_GAINED) {
           focusedEditor = getMappingAncestor(event.getWidget());
       }

       // The delete button is usable only while some mapping editor has focus.
       deleteCommand.setEnabled(focusedEditor != null);
   }

   // Returns the nearest BSAMLAttributeMappingFE at or above the widget, or null when the top of
   // the widget tree is reached without one.
   private BWidget getMappingAncestor(BWidget widget) {
       while (widget != null && !(widget instanceof BSAMLAttributeMappingFE)) widget = widget.getParentWidget();
       return widget;
   }

    private class AddCommand
        extends Command
    {
        public AddCommand()
        {
            super(BSAMLAttributeMapperFE.this, "", BImage.make(BIcon.std("add.png")), null, "");
        }

        public CommandArtifact doInvoke()
        {
            // Adds an editor for a new, empty mapping and focuses its name field with the text
            // selected, so typing replaces it.
            BSAMLAttributeMappingFE mappingEditor = addElement(new BSAMLAttributeMapping());
            //select text and focus the text editor
            mappingEditor.attributeNameEditor.getSelection().selectAll();
            mappingEditor.attributeNameEditor.getController().getEditor().requestFocus();
            return null;
        }
    }

    private class DeleteCommand
        extends Command
    {
        public DeleteCommand()
        {
            super(BSAMLAttributeMapperFE.this, "", BImage.make(BIcon.std("delete.png")), null, "");
            setEnabled(false);
        }

        public CommandArtifact doInvoke()
        {
            // Nothing to delete unless a sub-editor has focus.
            if (focusedEditor == null) return null;
            // Removal works by property, so the content pane's properties are walked to find the
            // slot holding the focused editor.
            SlotCursor<Property> c = contentPane.loadSlots().getProperties();
            while (c.next(BSAMLAttributeMappingFE.class))
            {
                if (c.get() == focusedEditor)
                {
                    contentPane.remove(c.property());
                    // Clearing focusedEditor and disabling delete keeps the button from acting on
                    // an editor that is gone.
                    focusedEditor = null;
                    deleteCommand.setEnabled(false);
                    addCommand.setEnabled(true);
                    setModified();
                    relayout();
                    return null;
                }
            }
            return null;
        }
    }

   // The sub-editor that has focus, or null. doHandleFocusChange writes it, and the delete command
   // reads and clears it.
   private BWidget focusedEditor = null;
    private final Command addCommand = new AddCommand();
    private final Command deleteCommand = new DeleteCommand();

    // Holds one BSAMLAttributeMappingFE per mapping; on save its children are what gets written
    // back.
    private BGridPane contentPane;
}
