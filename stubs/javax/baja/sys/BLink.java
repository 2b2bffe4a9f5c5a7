// Stand-in for the framework's link between two components' slots, as linkTo returns it (javax.baja.sys).
package javax.baja.sys;

public final class BLink
{
  BLink(BComponent.Link link) { this.link = link; }
  final BComponent.Link link;
}
