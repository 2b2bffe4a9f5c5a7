// Stand-in for the framework's affine transform; the graphics here take none (javax.baja.gx).
package javax.baja.gx;

public final class BTransform
{
}
