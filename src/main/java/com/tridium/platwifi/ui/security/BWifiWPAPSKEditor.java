package com.tridium.platwifi.ui.security;

import com.tridium.platform.ui.util.BLimitedFrozenEnumFE;
import com.tridium.platwifi.security.BWifiEncryptionMethod;
import com.tridium.platwifi.security.BWifiWPAPSKSettings;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.PasswordTextController;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextRenderer;
import javax.baja.util.LexiconText;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;

/**
 * <code>BWifiWPAPSKEditor</code> is the editor used for the WPA-PSK security
 * settings.
 */
public class BWifiWPAPSKEditor extends BWbView
{
  /*-----------------------------------------------------------
   *  BEditor Editing Methods
   *-----------------------------------------------------------*/

  /**
   * Load the specified settings into the UI.
   *
   * @param value The object being edited
   * @param cx The context carrying the "configureMode" facet; a default
   *           context is used when null.
   */
  @Override
  public final void doLoadValue(final BObject value, Context cx) {

    final BGridPane pane;
    int mode;
    boolean readonly;

    // Load the config mode
    if (cx == null)
    {
      // With no context, treat the editor as being in mode 0. This makes the stored key load and
      // means an empty PSK may be saved unchanged.
      cx = new BasicContext(
        BFacets.make("configureMode", 0));
    }
    BFacets bf = cx.getFacets();
    mode = bf.geti("configureMode", 0);
    // Any configureMode outside 0..2 is treated as 0, so an unknown mode behaves like editing an
    // existing key.
    if ((mode > 2) || (mode < 0))
    {
      mode = 0;
    }

    // Any mode other than 0 requires the user to type a key, because the stored key is never
    // loaded into the field in those modes.
    this.pskMustBeSet = (mode != 0);

    // Create a grid layout for the display
    pane = new BGridPane();
    pane.setColumnAlign(BHalign.fill);
    pane.setValign(BValign.top);
    pane.setHalign(BHalign.left);
    pane.setColumnGap(10);
    pane.setRowGap(6);

    // Build the pairwise cipher widget
    LabelUtil.addLabelWidgetPair(pane,
      LexiconText.make(
        TYPE,
        "WifiNetworkManager.pairwise_cipher.label"),
        left(pairwise_cipherFE = new BLimitedFrozenEnumFE()));

    linkTo(null, pairwise_cipherFE, BLimitedFrozenEnumFE.pluginModified,
      setModified);

    // Build the groupwise cipher widget
    LabelUtil.addLabelWidgetPair(pane,
      LexiconText.make(
        TYPE,
        "WifiNetworkManager.group_cipher.label"),
        left(groupwise_cipherFE = new BLimitedFrozenEnumFE()));

    linkTo(null, groupwise_cipherFE, BLimitedFrozenEnumFE.pluginModified,
      setModified);

    // Build the network key widget
    LabelUtil.addLabelWidgetPair(pane, LexiconText.make(TYPE,
      "WifiNetworkManager.WPA_PSKNetworkKey.label"),
      wpa_pskNetworkKeyFE = new BPasswordFE());

    // Track when the user has made changes to the PSK value. Changes must be
    // tracked so that an empty field can still save w/o changes.
    linkTo(null, wpa_pskNetworkKeyFE, BPasswordFE.pluginModified,
      setModified);

    // This is a second handler on the same event. It marks the PSK dirty and unlocks the
    // show-password box, separately from the general modified flag.
    linkTo(null, wpa_pskNetworkKeyFE, BPasswordFE.pluginModified,
      handlePskChanged);

    // Build a check box for showing the password
    LabelUtil.addLabelWidgetPair(pane,
      LexiconText.make(
        TYPE,
      "WifiNetworkManager.WPA_PSKShowPassword.label"),
        wpa_pskShowPasswordFE = new BCheckBox());

    linkTo(null, wpa_pskShowPasswordFE, BCheckBox.actionPerformed,
      handleShowPasswordChecked);

    BWifiWPAPSKSettings wpasettings = (BWifiWPAPSKSettings) value;

    pairwise_cipherFE.loadValue(wpasettings.getPairwiseCipher(),
      new BasicContext(
        cx,
        BWifiWPAPSKSettings.pairwiseCipher.getFacets()));

    groupwise_cipherFE.loadValue(wpasettings.getGroupCipher(),
      new BasicContext(
        cx,
        BWifiWPAPSKSettings.groupCipher.getFacets()));

    if (mode == 0)
    {
      // In edit mode, load the key.  In create mode, don't do so -- instead,
      // present an empty widget.
      wpa_pskNetworkKeyFE.loadValue(wpasettings.getNetworkKey(), cx);
    }
    // Cleared after loading, so only edits made from here on mark the PSK as changed and send it
    // through validation on save.
    pskDirty = false;

    // Set the container for the window and trigger the initial edit result
    setContent(pane);

    // Restrict editing based on the read-onlyness of the component
    readonly = isReadonly();
    // The read-only state is applied before the cipher widgets are forced editable below, so that
    // override wins.
    doSetReadonly(readonly);
    doSetEnabledStates();

    // Enable the ciphers - they aren't configurable yet
    pairwise_cipherFE.setReadonly(false);
    pairwise_cipherFE.setEnabled(true);
    groupwise_cipherFE.setReadonly(false);
    groupwise_cipherFE.setEnabled(true);

    // In mode 0 the field holds the stored key, so revealing it stays off until the user changes
    // the PSK (see doHandlePskChanged).
    if(mode == 0)
    {
      wpa_pskShowPasswordFE.setSelected(false);
      wpa_pskShowPasswordFE.setEnabled(false);
    }

  }

  /**
   *  Saves the edited values and returns an equivalent object.
   *
   *  @param value The object being edited.
   *  @param cx The context passed on to the field editors.
   */
  @Override
  public final BObject doSaveValue(final BObject value, Context cx)
    throws Exception {

    BPassword pwd;
    char[] chars;
    String s;
    int i;

    BWifiWPAPSKSettings wpasettings = (BWifiWPAPSKSettings) value;

    // If the user has made changes to the PSK, validate and store the change
    if (pskDirty)
    {
      pwd = (BPassword) wpa_pskNetworkKeyFE.saveValue(cx);

      // The key text is read inside a privileged block; only this string is length and character
      // checked below.
      s = AccessController.doPrivileged(
        new PrivilegedAction<String>()
        {
          public String run()
          {
            return pwd.getValue();
          }
        });

      // The PSK must be either 64 hex characters or 8..63 printable ASCII
      // characters
      if (s.length() < 8)
      {
        // saveError always throws, so nothing after a failed check runs and the settings keep
        // their old key.
        saveError("WifiNetworkConfigurationEditor.cannotSave." +
          "invalidPreSharedKeyTooShort");
      }
      else if (s.length() > 64)
      {
        saveError("WifiNetworkConfigurationEditor.cannotSave." +
          "invalidPreSharedKeyTooLong");
      }
      else
      {
        // Exactly 64 characters is taken as a hex key; 8 to 63 is taken as a passphrase. For
        // example, "12345678" takes the ASCII path, while any 64-character string must be all hex.
        if (s.length() == 64)
        {
          if (!TextUtil.isHex(s))
          {
            saveError("WifiNetworkConfigurationEditor.cannotSave." +
              "invalidPreSharedKeyHexCharacter");
          }
        }
        else
        {
          // If (length == 64), the PSK is just 64 hex characters which has
          // already been validated.  Otherwise, it's an ASCII string, which
          // must consist of printable ASCII characters.
          chars = s.toCharArray();
          for (i = 0; i < chars.length; ++i)
          {
            // Only codes 32 to 126 are accepted. The first bad character throws and names that
            // character in the message.
            if ((chars[i] < 32) || (chars[i] > 126))
            {
              saveError(getLexicon().getText(
                "WifiNetworkConfigurationEditor.cannotSave." +
                "invalidPreSharedKeyAsciiCharacter",
                new Object[] { String.valueOf(chars[i]) }));
            }
          }
        }

        // The key is stored only after every check has passed. Clearing pskDirty means a second
        // save without edits skips validation.
        wpasettings.setNetworkKey(pwd);
        pskDirty = false;
      }
    }

    // Otherwise, (first make sure the PSK is set))
    else if (pskMustBeSet)
    {
      // This runs when the user never touched the field in a mode that needs a new key. An
      // untouched field is rejected even though the settings may already hold a key.
      saveError("WifiNetworkConfigurationEditor.cannotSave." +
        "pskMustBeSet");
    }

    // Just because the PSK wasn't tuched doesn't mean the cipher wasn't edit.
    wpasettings.setPairwiseCipher(
      (BWifiEncryptionMethod) pairwise_cipherFE.saveValue(cx));

    // The ciphers are saved whether or not the PSK changed, so a cipher-only edit still takes
    // effect.
    wpasettings.setGroupCipher(
      (BWifiEncryptionMethod) groupwise_cipherFE.saveValue(cx));

    return wpasettings;
  }

  /**
   * Triggers the save error and centralized it.
   *
   * @param msg The message to use for the exception.
   */
  private void saveError(final String msg)
    throws CannotSaveException
  {
    // The msg value is a lexicon key, not display text; it is looked up before throwing.
    throw new CannotSaveException(getLexicon().getText(msg));
  }

  /**
   * Left aligns the provided widget in a container and uses it to restrict
   * how much space the widget is given when placed into the grid.
   *
   * @param c The widget to left justify in a container.
   *
   * @return A bounded container hosting a left justified widget.
   */
  private BWidget left(final BWidget c)
  {
    // A one-column pane keeps the widget at its preferred width instead of stretching it to the
    // grid column.
    BGridPane result = new BGridPane(1);
    result.setHalign(BHalign.left);
    result.setColumnAlign(BHalign.left);
    result.add(null, c);

    return result;
  }

  /**
   * Update the enabled state of the widgets based on whether or not the
   * editor is read-only.
   */
  public final void doSetEnabledStates()
  {
    boolean bReadonly = isReadonly();
    boolean bEnable = false;

    // Enable a widget if the control isn't readonly. Disable otherwise.
    bEnable = bReadonly == false;
    // bReadonly is recomputed as the inverse of bEnable, so it ends up equal to isReadonly().
    bReadonly = bEnable == false;

    // Only the pairwise cipher, key and checkbox are updated here; the group cipher editor is left
    // as it is.
    pairwise_cipherFE.setEnabled(bEnable);
    pairwise_cipherFE.setReadonly(bReadonly);

    wpa_pskNetworkKeyFE.setEnabled(bEnable);
    wpa_pskNetworkKeyFE.setReadonly(bReadonly);

    wpa_pskShowPasswordFE.setEnabled(bEnable);
  }

  /**
   * Callback for widget modification events; does nothing.
   *
   * @param ev The widget event that generated this callback.
   */
  public final void doEditorModified(
    final BWidgetEvent ev)
  {
  }

  /**
   * Handle the change to the PSK values.  Set the dirty flag and allow the
   * show-password checkbox to be modified.
   */
  public void doHandlePskChanged()
  {
    // Set the dirty flag so the PSK will be updated when the applied
    pskDirty = true;

    // Allow the show password check box
    wpa_pskShowPasswordFE.setEnabled(true);

    // This also goes through the general modified path, besides the separate setModified link.
    setModified();
  }

  /**
   * Modify the PSK value field to allow the user read access to the current
   * value.
   */
  public void doHandleShowPasswordChecked()
  {
    boolean bShowPassword = wpa_pskShowPasswordFE.getSelected();

    // This assumes the password editor's content is a BTextField; the cast throws otherwise.
    BTextField f = (BTextField) wpa_pskNetworkKeyFE.getContent();

    if (bShowPassword)
    {
      // Plain controller and renderer show the key text and allow copying it out. The password
      // pair below masks the text again and blocks copying.
      f.setController(new TextController());
      f.setRenderer(new TextRenderer());
      f.setAllowCopying(true);
    }
    else
    {
      f.setController(new PasswordTextController());
      f.setRenderer(new PasswordRenderer());
      f.setAllowCopying(false);
    }

    // A relayout is needed so the field redraws with the swapped renderer.
    wpa_pskNetworkKeyFE.relayout();
  }


  /**
   * Disable editing of the fields based on the readonly state of the object.
   *
   * @param v Flag for if the field is readonly.
   */
  public void doSetReadonly(final boolean v)
  {
    // Null checks let this run before doLoadValue has created the widgets.
    if (pairwise_cipherFE != null)
    {
      pairwise_cipherFE.setEnabled(!v);
      pairwise_cipherFE.setReadonly(v);
    }

    if( wpa_pskNetworkKeyFE != null)
    {
      wpa_pskNetworkKeyFE.setEnabled(!v);
      wpa_pskNetworkKeyFE.setReadonly(v);
    }

    if (wpa_pskShowPasswordFE != null)
    {
      wpa_pskShowPasswordFE.setEnabled(!v);
    }
  }


  /**
   * The WPA network key editor.
   */
  private BPasswordFE wpa_pskNetworkKeyFE = null;

  /**
   * The WPA pairwise cipher editor.
   */
  private BLimitedFrozenEnumFE pairwise_cipherFE = null;

  /**
   * The WPA group wise cipher editor.
   */
  private BLimitedFrozenEnumFE groupwise_cipherFE = null;

  /**
   * The check box that controls if the password editor is in show password
   * mode.
   */
  private BCheckBox wpa_pskShowPasswordFE = null;

  /**
   * Boolean flag for if the PSK field is dirty or not.
   */
  private boolean pskDirty = false;

  /**
   * Boolean flag that indicates if the PSK field must be filled in by the
   * user; otherwise, leaving the field blank means nothing was changed.
   */
  private boolean pskMustBeSet = false;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//@formatter:off
/**
  Slot for the <code>setEnabledStates</code> action.
 */
public static final Action setEnabledStates = newAction(0, null);

//@formatter:off
/**
 * Update the enabled state of the widgets based on whether or not the
 * editor is read-only.
 */
  public void setEnabledStates()
  {
    invoke(setEnabledStates, null, null);
  }

//@formatter:off
/**
  Slot for the <code>handleShowPasswordChecked</code> action.
 */
public static final Action handleShowPasswordChecked = newAction(0, null);

//@formatter:off
/**
 * Modify the PSK value field to allow the user read access to the current
 * value.
 */
  public void handleShowPasswordChecked()
  {
    invoke(handleShowPasswordChecked, null, null);
  }

//@formatter:off
/**
  Slot for the <code>handlePskChanged</code> action.
 */
public static final Action handlePskChanged = newAction(4, null);

//@formatter:off
/**
 * Handle the change to the PSK values.  Set the dirty flag and allow the
 * show-password checkbox to be modified.
 */
  public void handlePskChanged()
  {
    invoke(handlePskChanged, null, null);
  }

  //@formatter:off
  public Type getType() {return TYPE;}

  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BWifiWPAPSKEditor.class);
//@formatter:on

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
