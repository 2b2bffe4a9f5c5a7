// Stand-in for the framework's modal dialogs: nobody is there to click, so a dialog prints its
// title, message and content and takes the next answer queued by the start ("answer ok name=text"):
// the named widgets of its content get the texts, then the button is the result. A dialog with only
// an OK button takes no answer; one left unanswered returns its cancel (or no) button. A non-modal
// dialog takes no answer: it stays open beside the view until it is closed (javax.baja.ui).
package javax.baja.ui;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BDialog extends BWidgetShell
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int OK_CANCEL = 3;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int YES_NO = 12;

  public static final BImage WARNING_ICON = BImage.make("module://icons/x32/warning.png");
  public static final BImage INFO_ICON = BImage.make("module://icons/x32/info.png");
  public static final BImage QUESTION_ICON = BImage.make("module://icons/x32/question.png");
  public static final BImage ERROR_ICON = BImage.make("module://icons/x32/error.png");

  public static final String TITLE_ERROR = "Error";
  public static final String TITLE_CONFIRM = "Confirm";

  public BDialog() {}
  /** A dialog made by its own class: its content holds its buttons, whose commands close it. */
  public BDialog(BWidget owner, String title, boolean modal) { this.owner = owner; this.title = title; this.modal = modal; }

  public BDialog(BWidget owner, String title, boolean modal, BWidget content) { this(owner, title, modal); setContent(content); }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  /**
   * Does nothing here. The framework's dialog moves its window to the centre of the screen.
   */
  public void setBoundsCenteredOnScreen() {}
  public static int message(BWidget owner, Object message) { return open(owner, "Message", message, OK, INFO_ICON); }

  public BWidget getOwner() { return owner; }
  public int getResult() { return 0; }
  public void setContent(BWidget content) { if (get("content") != null) remove("content"); add("content", content); }
  public BWidget getContent() { return (BWidget)get("content"); }
  /**
   * Does nothing here. The framework's dialog centres its window on the owner.
   */
  public void setBoundsCenteredOnOwner() {}
  public void setModal(boolean modal) { this.modal = modal; }
  /**
   * Ignored here. The framework's dialog uses the flag to let or stop the user resizing its
   * window.
   */
  public void setResizable(boolean resizable) {}
  public void setScreenSizeToPreferredSize() {}
  public void close() { open = false; }
  /** Closing by the window frame. */
  public void windowClosing(javax.baja.ui.event.BWindowEvent event) { close(); }

  /**
   * Shows the dialog: its title and widgets are printed, the next queued answer's texts are entered
   * into its named widgets (a named button is pressed) and the button of the answer's label is pressed; with no
   * answer queued it is closed by the window frame.
   */
  public void open()
  {
    BWbShell shell = BWbShell.get();
    shell.print("dialog \"" + title + "\"");
    shell.printWidgets(this, "    ");
    reader.shown(this);
    open = true;
    if (!modal) { shell.print("  non-modal: stays open"); modeless = this; return; }
    String[] answer = ANSWERS.poll();
    try
    {
      if (answer == null) { shell.print("  closed (no answer queued)"); windowClosing(null); return; }
      for (int i = 1; i < answer.length; i++)
      {
        int eq = answer[i].indexOf('=');
        BWidget w = find(this, answer[i].substring(0, eq));
        if (w == null) throw new IllegalArgumentException("No widget " + answer[i].substring(0, eq) + " in the dialog");
        if (w instanceof BButton) ((BButton)w).getCommand().invoke();
        else
          try { w.enterText(reader.typed(answer[i].substring(eq + 1))); }
          catch (IllegalArgumentException e) { shell.print("  not taken: " + e.getMessage()); }
      }
      Command c = button(this, answer[0]);
      if (c == null) throw new IllegalArgumentException("No button " + answer[0] + " in the dialog");
      if (!c.isEnabled()) { shell.print("  " + c.getLabel() + " is disabled: closed by the window frame"); windowClosing(null); return; }
      shell.print("  pressed " + c.getLabel());
      c.invoke();
      if (open) shell.print("  still open: closed by the window frame");
      if (open) windowClosing(null);
    }
    catch (Exception e) { throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e); }
  }

  private static Command button(BWidget w, String label)
  {
    if (w instanceof BButton && ((BButton)w).getCommand() != null && ((BButton)w).getCommand().getLabel().equalsIgnoreCase(label)) return ((BButton)w).getCommand();
    for (BWidget k : w.getChildren(BWidget.class)) { Command c = button(k, label); if (c != null) return c; }
    return null;
  }

  /** The non-modal dialog opened last, while it is open, or null. */
  public static BDialog getModeless() { return modeless != null && modeless.open ? modeless : null; }

  private BWidget owner;
  private String title = "";
  private boolean open;
  private boolean modal = true;
  private static BDialog modeless;

  public static int open(BWidget owner, String title, Object content, int buttons) { return open(owner, title, content, buttons, null); }

  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon)
  {
    BWbShell shell = BWbShell.get();
    shell.print("dialog \"" + title + "\"" + (content instanceof BWidget ? "" : ": " + content));
    if (content instanceof BWidget) shell.printWidgets((BWidget)content, "    ");
    if (content instanceof BWidget) reader.shown((BWidget)content);
    if (buttons == OK) return OK;
    String[] answer = ANSWERS.poll();
    int result = answer == null ? ((buttons & CANCEL) != 0 ? CANCEL : (buttons & NO) != 0 ? NO : Integer.lowestOneBit(buttons)) : button(answer[0]);
    if (answer != null && content instanceof BWidget)
      for (int i = 1; i < answer.length; i++)
      {
        int eq = answer[i].indexOf('=');
        BWidget w = find((BWidget)content, answer[i].substring(0, eq));
        if (w == null) throw new IllegalArgumentException("No widget " + answer[i].substring(0, eq) + " in the dialog");
        w.enterText(reader.typed(answer[i].substring(eq + 1)));
      }
    shell.print("  answered " + name(result) + (answer == null ? " (no answer queued)" : ""));
    return result;
  }

  public static int confirm(BWidget owner, String title, Object message) { return open(owner, title, message, YES_NO, QUESTION_ICON); }
  public static int confirm(BWidget owner, Object message) { return open(owner, "Confirm", message, YES_NO, QUESTION_ICON); }
  public static int confirm(BWidget owner, String title, Object message, int buttons) { return open(owner, title, message, buttons, QUESTION_ICON); }
  public static int message(BWidget owner, String title, Object message) { return open(owner, title, message, OK, INFO_ICON); }
  public static void warning(BWidget owner, String title, Object message) { open(owner, title, message, OK, WARNING_ICON); }
  public static void error(BWidget owner, Object message) { open(owner, "Error", message, OK, ERROR_ICON); }
  public static void error(BWidget owner, String title, Object message) { open(owner, title, message, OK, ERROR_ICON); }
  public static void error(BWidget owner, String title, Object message, Throwable cause) { open(owner, title, message + " (" + cause + ")", OK, ERROR_ICON); }

  /** Queues the answer of the next dialog that asks: a button (ok, cancel, yes, no) then name=text entries. */
  public static void answer(String[] answer) { ANSWERS.add(answer); }
  /** The one answering: sees each dialog shown and types an answer's text as it reads it (by default as written). */
  public interface Reader { void shown(BWidget content); String typed(String text); }
  public static Reader reader = new Reader() { public void shown(BWidget content) {} public String typed(String text) { return text; } };
  public static void clearAnswers() { ANSWERS.clear(); }
  private static final Deque<String[]> ANSWERS = new ArrayDeque<>();

  private static int button(String s)
  {
    switch (s.toLowerCase())
    {
      case "ok": return OK;
      case "cancel": return CANCEL;
      case "yes": return YES;
      case "no": return NO;
      default: return Integer.parseInt(s);
    }
  }

  private static String name(int b) { return b == OK ? "ok" : b == CANCEL ? "cancel" : b == YES ? "yes" : b == NO ? "no" : String.valueOf(b); }

  /** The widget of that name (or slot path below the root, a/b), else the one a label of that text names, in a widget tree. */
  public static BWidget find(BWidget root, String name)
  {
    if (name.contains("/"))
    {
      BComponent cur = root;
      for (String n : name.split("/")) if (cur != null) cur = cur.get(n) instanceof BComponent ? (BComponent)cur.get(n) : null;
      if (cur instanceof BWidget) return (BWidget)cur;
      // else the path from the first widget of its first name, below the root
      String first = name.substring(0, name.indexOf('/'));
      cur = find(root, first);
      for (String n : name.substring(first.length() + 1).split("/")) if (cur != null) cur = cur.get(n) instanceof BComponent ? (BComponent)cur.get(n) : null;
      return cur instanceof BWidget ? (BWidget)cur : null;
    }
    for (BWidget k : root.getChildren(BWidget.class))
    {
      if (name.equals(k.getName())) return k instanceof BLabel && !(k instanceof BAbstractButton) && labelled(root, ((BLabel)k).getText().replaceAll("[^A-Za-z0-9]", "")) != null ? labelled(root, ((BLabel)k).getText().replaceAll("[^A-Za-z0-9]", "")) : k;
      BWidget w = find(k, name);
      if (w != null) return w;
    }
    return labelled(root, name);
  }

  /** The widget after the label (not a button) whose text, letters and digits only, is the name. */
  private static BWidget labelled(BWidget root, String name)
  {
    BWidget[] kids = root.getChildren(BWidget.class);
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i] instanceof BLabel && !(kids[i] instanceof BAbstractButton) && i + 1 < kids.length && ((BLabel)kids[i]).getText().replaceAll("[^A-Za-z0-9]", "").equals(name)) return kids[i + 1];
      BWidget w = labelled(kids[i], name);
      if (w != null) return w;
    }
    return null;
  }

  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }
}
