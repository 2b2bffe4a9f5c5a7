// Stand-in for the framework's undoable result of a command (javax.baja.ui).
package javax.baja.ui;

public interface CommandArtifact
{
}
