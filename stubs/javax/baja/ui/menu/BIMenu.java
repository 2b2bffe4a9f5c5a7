// Stand-in for the framework's menu interface: what a view offers as a menu (javax.baja.ui.menu).
package javax.baja.ui.menu;

import javax.baja.sys.BInterface;

public interface BIMenu extends BInterface
{
}
