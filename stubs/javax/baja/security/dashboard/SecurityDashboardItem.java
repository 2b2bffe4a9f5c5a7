// Stand-in for the framework's security dashboard item: a status (alert, warning, ok), a summary
// and the lexicon key of its description in the type's module.
package javax.baja.security.dashboard;

import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public final class SecurityDashboardItem
{
  public static SecurityDashboardItem makeAlert(Type type, LexiconFormatInfo summary, String descriptionKey) { return new SecurityDashboardItem("alert", type, summary, descriptionKey); }
  public static SecurityDashboardItem makeWarning(Type type, LexiconFormatInfo summary, String descriptionKey) { return new SecurityDashboardItem("warning", type, summary, descriptionKey); }
  public static SecurityDashboardItem makeOk(Type type, LexiconFormatInfo summary, String descriptionKey) { return new SecurityDashboardItem("ok", type, summary, descriptionKey); }

  private SecurityDashboardItem(String status, Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    this.status = status;
    this.type = type;
    this.summary = summary;
    this.descriptionKey = descriptionKey;
  }

  public String getStatus() { return status; }
  public String toString() { return status + ": " + summary + " (" + Lexicon.make(type).getText(descriptionKey) + ")"; }

  private final String status, descriptionKey;
  private final Type type;
  private final LexiconFormatInfo summary;
}
