package station;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

/** Runs start commands in a fresh station and keeps what they printed; a command's error fails. */
public final class Script
{
  public final Station st;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  /**
   * Dialog answers queued by an earlier script are cleared so they cannot answer this station's
   * dialogs.
   */
  public Script() { st = new Station(new PrintStream(out, true)); javax.baja.ui.BDialog.clearAnswers(); }

  public String run(String lines) throws Exception
  {
    // Only this call's output is returned and checked for errors.
    out.reset();
    st.run(new StringReader(lines));
    String s = out.toString();
    // "error: " counts only at the start of a line, so the text elsewhere in a line does not fail.
    if (s.contains("\nerror: ") || s.startsWith("error: ")) throw new AssertionError(s);
    return s;
  }

  public Object get(String path) { return st.resolve(path); }
}
