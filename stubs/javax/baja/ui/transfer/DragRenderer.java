// Stand-in for the framework's painter of what is dragged (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

public interface DragRenderer
{
}
