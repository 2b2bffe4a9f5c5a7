// Stand-in for the framework's data value marker: a simple that can be a facet value (javax.baja.data).
package javax.baja.data;

public interface BIDataValue
{
}
