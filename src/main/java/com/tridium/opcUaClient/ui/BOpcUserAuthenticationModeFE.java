/*
 * A field editor for a user authentication mode, shown as a drop-down that offers user name and
 * password or anonymous. Loading rebuilds the list and selects the current value. Saving reads the
 * selection, and if it is anonymous the user must confirm it first.
 */
package com.tridium.opcUaClient.ui;

import com.tridium.opcUaClient.BOpcUserAuthenticationMode;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"opcUaClient:OpcUserAuthenticationMode"}))
public class BOpcUserAuthenticationModeFE extends BWbFieldEditor
  {
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BOpcUserAuthenticationModeFE.class);

   public BOpcUserAuthenticationModeFE()
   {
      setContent(combo);
      // Forwards the drop-down's value-modified and action events to this editor's setModified and
      // actionPerformed, so that changing the selection marks the field as modified.
      linkTo(combo, BListDropDown.valueModified, setModified);
      linkTo(combo, BListDropDown.actionPerformed, actionPerformed);
   }

   protected void doLoadValue(BObject value, Context cx)
      throws Exception
   {
      auth = (BOpcUserAuthenticationMode)value;

      // Clearing the list first keeps repeated loads from adding duplicate entries, and the add
      // order makes userNameAndPassword item 0, which doSaveValue relies on.
      combo.getList().removeAllItems();
      combo.getList().addItem(BOpcUserAuthenticationMode.userNameAndPassword);
      combo.getList().addItem(BOpcUserAuthenticationMode.anonymous);
      combo.setSelectedItem(auth);
   }

   protected BObject doSaveValue(BObject value, Context cx)
      throws Exception
   {
      auth = (BOpcUserAuthenticationMode)combo.getSelectedItem();
      BOpcUserAuthenticationMode authMode = auth;

      // The anonymous choice is found by its string form, ignoring case, so "anonymous" and
      // "Anonymous" both trigger the confirmation.
      if (   auth instanceof BOpcUserAuthenticationMode
          && auth.toString().equalsIgnoreCase("Anonymous"))
      {
         int confirm = BDialog.confirm(this, dialog, message);
         // When the confirm result equals 4 the anonymous selection is kept; any other answer
         // saves list item 0, the user name and password mode.
         authMode = ((4 == confirm) ? auth : (BOpcUserAuthenticationMode)combo.getList().getItem(0));
      }

      return authMode;
   }

   private BListDropDown combo = new BListDropDown();
   private BOpcUserAuthenticationMode auth = null;

   public static final Lexicon lex = Lexicon.make(BOpcUserAuthenticationModeFE.class);
   private String dialog = lex.getText("opcUaClient.authenticationDialog");
   private String message = lex.getText("opcUaClient.authenticationMessage");
  }
