// Stand-in for the framework's security dashboard provider: a section header, a link and its items.
package javax.baja.security.dashboard;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISecurityDashboardProvider extends BInterface
{
  LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx);
  BOrd getSecurityDashboardSectionHyperlinkOrd();
  int getSecurityDashboardItemsVersion();
  List<SecurityDashboardItem> getSecurityDashboardItems(Context cx);

  Type TYPE = Sys.loadType(BISecurityDashboardProvider.class);
}
