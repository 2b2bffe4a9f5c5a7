/*
 * Runs a modal wizard that fetches a license for this host from a portal service and installs it
 * with its certificates, or shows instructions for requesting one online, by email or by phone.
 * Each Step subclass sets its title, description, content widget and command buttons, and stepTo
 * swaps that step into the one shared frame and then runs it, inline or on a new thread. From
 * CheckServer, control goes to LicenseInstalled, ChooseLicense, RequestLicenseOnline or
 * RequestLicenseEmail, and RequestLicenseOnline goes on to DoneOnline or OnlineError. Static
 * helpers let other callers open the portal request page in a system browser or show the email
 * request form in a dialog. The Exit and Cancel commands end the whole JVM with System.exit.
 */
package com.tridium.portal.wb;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.platform.license.LicenseModel;
import com.tridium.portal.api.PortalApi;
import com.tridium.portal.api.XLicense;
import com.tridium.portal.util.LicenseDownload;
import com.tridium.sys.Nre;
import com.tridium.sys.license.NLicenseManager;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.StringTokenizer;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

/**
 * License getter UI.
 *
 * Writes fetched licenses & certificates with the LicenseDownload object.
 */
public class LicenseProcedure
{

  /**
   * Main entry point to license wizard.
   */
  public static void licenseMe()
  {
    // Each call builds a new instance, so each wizard run gets its own frame and its own
    // licenseInstalled flag.
    LicenseProcedure procedure = new LicenseProcedure();
    procedure.doLicenseMe();
  }

  /**
   * The first step is put on the frame before the frame is opened, so the frame opens already
   * showing it. CheckServer does its portal lookup on a background thread while the frame opens.
   */
  private void doLicenseMe()
  {
    // attempt to auto-fetch the license
    //
    if (PortalApi.brandGet("license.autoFetch", true))
    {
      stepTo(new CheckServer());
    }
    else
    {
      stepTo(new LicenseUnavailable(null));
    }
    
    // show it
    //
    frame.openModal();
  }

  /**
   * Opens the portal request page when the brand allows online requests and the connectivity check
   * passes, and otherwise shows the email form. Any exception, including a launcher exit code
   * other than 0 or 1, is printed and turned into the error dialog, so no exception reaches the
   * caller.
   */
  public static void requestLicense(BWidgetShell owner, String hostId)
  {
    try
    {
      // if requesting online is disabled - skip to email
      if (PortalApi.brandGet("license.onlineRequest", true) && PortalApi.checkConnectivity()) 
      {
        requestLicense(hostId);
      }
      else
      {
        showEmailDialog(owner, hostId);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      showErrorDialog(owner, hostId);
    }
  }
  
  /**
   * Request this host's license.
   */
  public static void requestLicense(String hostId)
    throws Exception
  {
    
    // portal address and host id
    String portalHost = PortalApi.getPortalAddress();
    if (hostId == null) hostId = PortalApi.MY_HOST_ID;

    // brand and Baja version
    String brand = PortalApi.brandGet("brand.id", "examplebrand");
    String version = Sys.getBajaVersion().toString(2);

    // encode request params
    String params =
        "brand=" + brand + '&' +
        "hostId=" + hostId + '&' +
        "clientVersion=" + version;
    // The whole query string is URL-safe Base64 of its UTF-8 bytes, so the portal gets it as one
    // params value with no '&' left in the URL.
    String paramsEncoded = Base64.getUrlEncoder().encodeToString(params.getBytes("UTF-8"));
    
    // launch URL
    String protocol = "";
    if (!portalHost.contains("://")) protocol = "http://";
    final String url = protocol + portalHost + "/license/request?params=" + paramsEncoded;
    Process p;
    try
    {
      // The process is started inside doPrivileged, so the check is made against this code's
      // permissions and not those of callers further up the stack. Linux uses gnome-open, and
      // every other OS uses "cmd /c start".
      p = AccessController.doPrivileged((PrivilegedExceptionAction<Process>)() ->
      { // have to perform privileged in order to run system process
        if (OperatingSystemEnum.isOS(OperatingSystemEnum.linux))
        {
          return Runtime.getRuntime().exec("gnome-open " + url);
        }
        else
        {
          return Runtime.getRuntime().exec("cmd /c start " + url);
        }
      });
    }
    catch(PrivilegedActionException e)
    {
      // Unwraps the checked exception thrown inside the action, for example an IOException when
      // the launcher cannot be started, so callers see it directly.
      throw e.getException();
    }
    // Blocks until the launcher process ends. Exit codes 0 and 1 are both accepted, and any other
    // code becomes a RuntimeException, which RequestLicenseOnline turns into OnlineError.
    int exitCode = p.waitFor();
    if (exitCode != 0 && exitCode != 1) throw new RuntimeException("exit=" + exitCode);
  }

////////////////////////////////////////////////////////////////
// Step
////////////////////////////////////////////////////////////////

  void stepTo(Step step)
  {
    // Replaces the frame's whole content with a header, the step's content and a row of its
    // commands, then starts the step's work. It is also called from the background threads of
    // CheckServer and RequestLicenseOnline to move to the next step.
    frame.setTitle(step.title);
    
    BWizardHeader header = new BWizardHeader(keys32, step.title, step.description);
    
    BButton def = null;
    // One column per command puts all buttons in a single row of equal width.
    BGridPane buttons = new BGridPane(step.commands.length);
    buttons.setUniformColumnWidth(true);
    buttons.setColumnAlign(BHalign.fill);
    for(int i=0; i<step.commands.length; ++i)
    {
      Command cmd = step.commands[i];
      BButton button = new BButton(cmd, true, true);
      // Only the first command can become the default button, and not when it is an ExitCommand,
      // so Enter never exits. With Exit first, def stays null and the frame gets no default
      // button.
      if (i == 0 && !(cmd instanceof ExitCommand))
        def = button;
      buttons.add(null, button);
    }
    
    BEdgePane edge = new BEdgePane();
    edge.setTop(header);
    edge.setCenter(new BBorderPane(step.content, 8.0, 8.0, 4.0, 8.0));
    edge.setBottom(new BBorderPane(buttons, 0.0, 0.0, 8.0, 0.0));
    
    frame.setContent(edge);
    frame.relayout();
    frame.requestFocus();
    frame.setDefaultButton(def);
    frame.center();
    
    // CheckServer sets this flag so its sleep and network call run off the calling thread. Other
    // steps run inline, and most of them have an empty run.
    if (step.runInBackground) 
      step.runInBackground();
    else
      step.run();
  }
  
  /**
   * Base for every wizard page. Subclass constructors must set content and commands, because
   * stepTo reads commands.length and lays out content.
   */
  class Step
    implements Runnable
  {
    Step(String baseKey)
    {
      // Looks up the lexicon keys baseKey plus ".title" and ".description", for example
      // "checkServer.title".
      this.title = lex.getText(baseKey + ".title");
      this.description = lex.getText(baseKey + ".description");
    }
    
    public void runInBackground()
    {
      // Each call starts a new thread named "LicenseProcedure" that runs this step's run.
      new Thread(this, "LicenseProcedure").start();
    }
    
    /**
     * The default does nothing, for steps that only show a message and buttons.
     */
    public void run() {}

    /**
     * Read by stepTo to choose the thread, and false unless the subclass sets it.
     */
    boolean runInBackground;
    String title;
    String description;
    BWidget content;
    Command[] commands;
  }

////////////////////////////////////////////////////////////////
// checkServer
////////////////////////////////////////////////////////////////

  class CheckServer extends Step
  {
    CheckServer()
    {
      super("checkServer");
      runInBackground = true;
      content = new BLabel(network32, lex.getText("checkServer.message"));
      // While the check runs, only Exit with confirmation is offered.
      commands = new Command[] { new ExitCommand(true) };
    }
    
    public void run()
    {
      // wait a bit so UI doesn't just flicker by
      try { Thread.sleep(1500); } catch(Exception e) {}

      try
      {
        // on success, we get array of licensesElem back (one elem per host we've matched)
        XElem[] licensesElem = PortalApi.getLicenses(PortalApi.MY_HOST_ID, PortalApi.getLocalBrandId(), Sys.getBajaVersion());

        // if we didn't get any candidate licenses, go to request license
        if (licensesElem == null || licensesElem.length == 0)
        {
          // Same choice as requestLicense(owner, hostId): the online page if it is allowed and the
          // portal is reachable, otherwise the email form.
          if (PortalApi.brandGet("license.onlineRequest", true) && PortalApi.checkConnectivity()) 
          {
            stepTo(new RequestLicenseOnline());
          }
          else stepTo(new RequestLicenseEmail());
        }

        // if we only found one, use it directly
        else if (licensesElem.length == 1)
        {
          // The vendors named in this host's licenses decide which certificates are requested.
          XElem[] licenseElems = licensesElem[0].elems("license");
          String[] vendorsArray = LicenseDownload.licenseToVendors(licenseElems);
         
          // make sure to also get email certs for this license
          XElem[] certificateElems;
          certificateElems = PortalApi.getCertificates(vendorsArray);
          // Null becomes an empty array, so LicenseInstalled always gets an array. An exception
          // from getCertificates here goes to the catch below and leads to the email step.
          if (certificateElems == null) certificateElems = new XElem[0];

          stepTo(new LicenseInstalled(licenseElems, certificateElems));
        }

        // otherwise choose from list
        else
        {
          List<LicenseModel> licenseModels = LicenseModel.make(licensesElem);
          stepTo(new ChooseLicense(licenseModels));
        }
      }
      catch(Throwable e)
      {
        // Any Throwable from the lookup or the certificate fetch falls back to the email request
        // step.
        e.printStackTrace();
        stepTo(new RequestLicenseEmail());
      }
    }
  }


////////////////////////////////////////////////////////////////
// chooseLicense
////////////////////////////////////////////////////////////////

  class ChooseLicense extends Step
  {
    /**
     * Builds one radio button per model, all in commandGroup, so only one can be selected at a
     * time. The first is preselected, so Continue has a selection whenever the list is not empty.
     */
    public ChooseLicense(List<LicenseModel> licenseFileElems)
    {
      super("chooseLicense");
      this.licenseFileElems = licenseFileElems;

      BGridPane grid = new BGridPane(1);
      grid.setHalign(BHalign.left);
      grid.setColumnAlign(BHalign.left);
      boolean first = true;
      for (LicenseModel model : licenseFileElems)
      {
        ToggleCommand command = new LicenseModelOption(model);
        commandGroup.add(command);
        if (first)
        {
          command.setSelected(true);
          first = false;
        }
        grid.add(null, new BRadioButton(command, true, false));
      }

      BLabel headerLabel = new BLabel(lex.getText("chooseLicense.header"));
      headerLabel.setHalign(BHalign.left);
      content = new BEdgePane(new BBorderPane(headerLabel,0.0,0.0,8.0,0.0), null,
                              new BBorderPane(new BNullWidget(),0.0,10.0,0.0,0.0),null,
                              new BBorderPane(grid,0.0,0.0,8.0,0.0));


      commands = new Command[] { new ContinueCommand()
                                 {
                                   public CommandArtifact doInvoke() 
                                   {  

                                     // The cast holds because every command added to commandGroup
                                     // is a LicenseModelOption.
                                     XElem[] licenseElems = ((LicenseModelOption)commandGroup.getSelected()).model.getLicenseElements();
                                     String[] vendorsArray = LicenseDownload.licenseToVendors(licenseElems);


                                     // make sure to also get email certs for this license
                                     XElem[] certificateElems = null;
                                     // A failed certificate lookup is ignored here, so the license
                                     // still installs, with an empty certificate array.
                                     try
                                     {
                                       certificateElems = PortalApi.getCertificates(vendorsArray);
                                     }
                                     catch(Exception e) //no certificate is found
                                     {
                                     }
                                     if (certificateElems == null) certificateElems = new XElem[0];
                                     
                                     stepTo(new LicenseInstalled(licenseElems,certificateElems)); 
                                     return null;
                                   }
                                 },
                                 new CancelCommand(false) };
    }
    List<LicenseModel> licenseFileElems;
    ToggleCommandGroup<ToggleCommand> commandGroup = new ToggleCommandGroup<>();
  }

  class LicenseModelOption extends ToggleCommand
  {
    public LicenseModelOption(LicenseModel model)
    {
      // The option label comes from "chooseLicense.option", with the model's toString as its
      // argument.
      super(frame, lex.getText("chooseLicense.option", new Object[] {model.toString()}), null, null, null);
      this.model = model;
    }
    LicenseModel model;
  }


////////////////////////////////////////////////////////////////
// licenseInstalled
////////////////////////////////////////////////////////////////

  class LicenseInstalled extends Step
  {
    /**
     * Only stores the elements. Files are written in run, which stepTo calls inline right after it
     * shows this page.
     */
    LicenseInstalled(XElem[] licenses, XElem[] certificates)
    {
      super("licenseInstalled");
      this.licenses  = licenses;
      this.certificates = certificates;
      content = new BLabel(info32, lex.getText("licenseInstalled.message"));
      commands = new Command[] { new ContinueCommand() };
    }
    
   public void run()
   {
     try
     {
       LicenseDownload.copyLicenses(licenses);
       LicenseDownload.copyCertificates(certificates);

       ((NLicenseManager)AccessController.doPrivileged((PrivilegedAction<Object>) Nre::getLicenseManager)).reload();

       // Set only after the copying and the reload all succeed. Any failure shows an error dialog
       // and leaves the flag false.
       licenseInstalled = true;
     }
     catch(Throwable e)
     {
       BDialog.error(frame, lex.getText("licenseInstalled.cannotWrite"), e);
     }
   }

   XElem[] licenses;
   XElem[] certificates;
  }

////////////////////////////////////////////////////////////////
// requestLicenseOnline
////////////////////////////////////////////////////////////////

  class RequestLicenseOnline extends Step
  {
    RequestLicenseOnline()
    {
      super("requestLicense");
      // Only Cancel, without confirmation, is offered while the browser is launched.
      content = new BBorderPane(message("requestLicenseOnline.message", null), 0.0, 0.f, 8.0, 0.f);
      commands = new Command[] { new CancelCommand(false) };
    }
    
    public void run()
    {
      // wait a bit so UI doesn't just flicker by
      try { Thread.sleep(2500); } catch(Exception e) {}
      
      try 
      { 
        // A null host id means the local host.
        requestLicense(null); 
      }
      catch(Exception ex) 
      { 
        // The return keeps DoneOnline from replacing the error page.
        stepTo(new OnlineError(ex)); 
        return; 
      } 
      stepTo(new DoneOnline());
    }
  }

////////////////////////////////////////////////////////////////
// requestLicenseEmail
////////////////////////////////////////////////////////////////

  class RequestLicenseEmail extends Step
  {
    RequestLicenseEmail()
    {
      super("requestLicense");
      content = createRequestEmailContent(null, null);
      commands = new Command[] { new ExitCommand(false) };
    }
  }

  /**
   * Builds the request form from brand keys of the form "submit.N.field", one line per key,
   * ordered by N. The brand value is the line's label. The fields "hostId" and "version" are
   * filled in, and any other field shows its lower-cased label in angle brackets, for example
   * "Name: <name>".
   */
  static BWidget createRequestEmailContent(String hostId, String msg)
  {
    if (hostId == null) hostId = PortalApi.MY_HOST_ID;

    BEdgePane main = new BEdgePane();

    BLabel label = new BLabel(getErrorInstructions(msg, "licenseUnavailable"));
    label.setHalign(BHalign.left);
    main.setTop(label);
    
    // iterate through submit.x.y brand keys to build email/text message
    String[] brandKeys = PortalApi.getBrandKeys();
    // Brand keys that do not start with "submit." are skipped (and the form's "submit.N" rows), so
    // the list's capacity is only an upper bound.
    ArrayList<SubmitItem> temp = new ArrayList<SubmitItem>(brandKeys.length);
    for(String key : brandKeys)
    {
      // Keys need a dot after the 7-character "submit." prefix. "submit.2.hostId" passes, while
      // "submit.hostId" is skipped because no dot follows index 7.
      if (!key.startsWith("submit.") || key.indexOf('.', 7) == -1) continue;
      SubmitItem item = new SubmitItem(key, PortalApi.brandGet(key, null));
      // item.key is the part after the last dot, so this matches "submit.N.hostId" for any N.
      if (item.key.equals("hostId"))  item.value = hostId;
      if (item.key.equals("version")) item.value = Sys.getBajaVersion().toString();
      temp.add(item);
    }

    SubmitItem[] items = temp.toArray(new SubmitItem[temp.size()]);
    // Sorts by compareTo, which is the numeric N, so "submit.10.x" comes after "submit.9.y".
    SortUtil.sort((Object[])items);
    StringBuilder text = new StringBuilder(128);
    for(SubmitItem item : items)
    {
      text.append(item.display).append(':').append(' ');
      if (item.value.length() != 0)
        text.append(item.value);
      else
        text.append('<').append(item.display.toLowerCase()).append('>');
      text.append('\n');
    }

    BTextEditor content = new BTextEditor(text.toString(), false);
    // The text editor sits in an inset border with 4-pixel top and bottom insets, inside an outer
    // padding pane.
    main.setCenter(new BBorderPane(new BBorderPane(content, BBorder.inset, BInsets.make( 4.0, 0.0, 4.0, 0.0)), 4.0, 0.f, 4.0, 0.f));
    
    return main;
  }

  // mapping of submit.x.y brand keys
  static class SubmitItem
    implements Comparable<SubmitItem>
  {
    public SubmitItem(String fullKey, String display)
    {
      // For "submit.3.hostId", dot1 is 6 and dot2 is 8, giving index 3 and key "hostId". A middle
      // part that is not an integer, such as in "submit.1.x.y", where it is "1.x", throws
      // NumberFormatException.
      int dot1  = fullKey.indexOf('.');
      int dot2  = fullKey.lastIndexOf('.');
      this.index   = Integer.parseInt(fullKey.substring(dot1+1, dot2));
      this.key     = fullKey.substring(dot2+1);
      this.display = display;
      this.value   = "";
    }
    
    public String toString() { return index + ": " + key + "=" + value; }
    
    public int compareTo(SubmitItem other)
    {
      return index - other.index;
    }
    
    public int index;
    public String key;
    public String display;
    public String value;
    
  }

////////////////////////////////////////////////////////////////
// doneOnline
////////////////////////////////////////////////////////////////

  class DoneOnline extends Step
  {
    DoneOnline()
    {
      super("doneOnline");
      // DoneOnline only confirms that the request page was opened, and offers Exit.
      content = new BBorderPane(message("doneOnline.message", null), 0.0, 0.0, 8.0, 0.0);
      commands = new Command[] { new ExitCommand(false) };
    }
  }

////////////////////////////////////////////////////////////////
// onlineError
////////////////////////////////////////////////////////////////

  class OnlineError extends Step
  {
    OnlineError(Exception ex)
    {
      super("onlineError");
      // Shows the email request form, prefixed with the no-browser message.
      content = createRequestEmailContent(null, lex.getText("onlineError.noBrowser"));
      commands = new Command[] { new ExitCommand(false) };
    }
  }

////////////////////////////////////////////////////////////////
// licenseUnavailable
////////////////////////////////////////////////////////////////

  static String getErrorInstructions(String baseKey)
  {
    return getErrorInstructions(null, baseKey);
  }

  /**
   * Picks the lexicon variant by which contact details the brand defines (both, email only, phone
   * only, or neither) and passes the vendor and those details as arguments. preMsg, when given, is
   * put in front with a trailing space.
   */
  static String getErrorInstructions(String preMsg, String baseKey)
  {
    String vendor = PortalApi.brandGet("license.provider", "Example Vendor");
    String email = PortalApi.brandGet("license.email", null);
    String phone = PortalApi.brandGet("license.phone", null);
    String msg = (preMsg == null) ? "" : preMsg + ' ';
    if (email != null && phone != null)
    {
      String key = baseKey + ".messageEmailOrPhone";
      Object[] args = new Object[] { vendor, email, phone };
      msg = msg + lex.getText(key, args);
    }
    else if (email != null)
    {
      String key = baseKey + ".messageEmail";
      Object[] args = new Object[] { vendor, email };
      msg = msg + lex.getText(key, args);
    }
    else if (phone != null)
    {
      String key = baseKey + ".messagePhone";
      Object[] args = new Object[] { vendor, phone };
      msg = msg + lex.getText(key, args);
    }
    else
    {
      Object[] args = new Object[] { vendor };
      msg = msg + lex.getText(baseKey + ".message", args);
    }
    
    // wrap at 60 columns
    StringTokenizer t = new StringTokenizer(msg, " ");
    StringBuilder s = new StringBuilder(msg.length());
    int linelen = 0;
    while (t.hasMoreTokens())
    {
      // A break is added only once a line has already passed 60 characters, so a line can run one
      // word past 60. For example, at 58, a space and a 10-letter word take it to 69, and the next
      // word starts a new line. Runs of spaces collapse to one.
      if (linelen > 60) { s.append('\n'); linelen = 0; }
      String word = t.nextToken();
      if (linelen != 0) { s.append(' '); linelen++; }
      s.append(word);
      linelen += word.length();
    }
    
    return s.toString();
  }
  
  class LicenseUnavailable extends Step
  {
    LicenseUnavailable(XLicense lic)
    {
      super("licenseUnavailable");
      // A null license is replaced by an empty XLicense, whose submit string fills the editor.
      if (lic == null) lic = new XLicense();
      content = createLicenseUnvailableContent(lic);
      commands = new Command[] { new ExitCommand(false) };
    }
  }

  static BWidget createLicenseUnvailableContent(XLicense lic)
  {
    String s = lic.toSubmitString();
    BTextEditor editor = new BTextEditor(s, false);
    BTextEditorPane pane = new BTextEditorPane(editor, 15, 40);
    
    BLabel msg = new BLabel(getErrorInstructions("licenseUnavailable"));
    msg.setHalign(BHalign.left);
    
    BEdgePane top = new BEdgePane();
    top.setLeft(new BBorderPane(new BLabel(error32)));
    top.setCenter(new BBorderPane(msg));
    
    BGridPane gridPane = new BGridPane(1);
    gridPane.add("pane", pane);
    
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BBorderPane(top));
    edge.setCenter(gridPane);
    
    return edge;
  }
  
   /**
    * Lexicon text with arguments, shown as a left-aligned label.
    */
   static BWidget message(String key, Object[] args)
   {
     BLabel msg = new BLabel(lex.getText(key, args));
     msg.setHalign(BHalign.left);
     return msg;
   }
   
    // 1 = OK button only
    static void showEmailDialog(BWidgetShell owner, String hostId)
    {
      BDialog.open(owner, lex.getText("requestLicense.title"), createRequestEmailContent(hostId, null), 1);
    }
    static void showErrorDialog(BWidgetShell owner, String hostId)
    {
      BDialog.open(owner, lex.getText("requestLicense.title"), createRequestEmailContent(hostId, lex.getText("requestLicenseOnline.error")), 1);
    }

  
  
////////////////////////////////////////////////////////////////
// Command
//////////////////////////////////////////////////////////////// 
  
  class StepCommand extends Command
  {
    StepCommand(String keyBase) 
    {
      // The label and icon come from the module lexicon under keyBase, with the frame as owner.
      super(frame, lex.module, keyBase);
    }
  }

  class ContinueCommand extends StepCommand
  {
    ContinueCommand()
    {
      super("continue");
    }
    
    public CommandArtifact doInvoke()
    {
      // Only closes the modal frame, while Cancel and Exit end the whole JVM.
      frame.closeModal();
      return null;
    }
  }

  class CancelCommand extends StepCommand
  {
    boolean confirm;
    
    CancelCommand(boolean confirm)
    {
      super("cancel");
      this.confirm = confirm;
    }
    
    public CommandArtifact doInvoke()
    {
      // With confirm set, the JVM exits only on a yes answer, and any other answer leaves the
      // wizard as it was.
      if (confirm)
      {
        int r = BDialog.confirm(frame, lex.getText("cancel.confirm"));
        if (r != 4) return null; // 4 = yes
      }
      System.exit(0);
      return null;
    }
  }
    
  class ExitCommand extends StepCommand
  {
    boolean confirm;
    
    ExitCommand(boolean confirm)
    {
      super("exit");
      this.confirm = confirm;
    }
    
    /**
     * Behaves like CancelCommand, but uses the "exit" label and the "exit.confirm" question.
     */
    public CommandArtifact doInvoke()
    {
      if (confirm)
      {
        int r = BDialog.confirm(frame, lex.getText("exit.confirm"));
        if (r != 4) return null; // 4 = yes
      }
      System.exit(0);
      return null;
    }
  }  
 

//////////////////////////////////////////////////////////////// 
// Fields
//////////////////////////////////////////////////////////////// 

  static final Lexicon lex = Lexicon.make(PortalApi.MODULE.getModuleName());
  /**
   * Icons are loaded once per class and shared by every wizard instance.
   */
  static final BImage keys32      = BImage.make("module://icons/x32/keys.png");
  static final BImage network32   = BImage.make("module://icons/x32/network.png");
  static final BImage info32      = BImage.make("module://icons/x32/info.png");
  static final BImage warning32   = BImage.make("module://icons/x32/warning.png");
  static final BImage error32     = BImage.make("module://icons/x32/error.png");

  /**
   * The single frame that every step is shown in, also used as owner for dialogs and commands.
   */
  BModalFrame frame = new BModalFrame();
  /**
   * Set to true only by LicenseInstalled.run, after a successful install.
   */
  boolean licenseInstalled = false;
}
