// Stand-in for the framework's subscriber to widget events (javax.baja.ui.event): subscribed to a
// widget, it is told when the widget is acted on (a button pressed, text entered).
package javax.baja.ui.event;

import javax.baja.ui.BWidget;

public class WidgetSubscriber
{
  public void subscribe(BWidget widget) { widget.addWidgetSubscriber(this); }
  public void unsubscribe(BWidget widget) { widget.removeWidgetSubscriber(this); }

  public void event(BWidgetEvent event) {}
  public void actionPerformed(BWidgetEvent event) {}
}
