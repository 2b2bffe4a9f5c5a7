// Stand-in for the framework's manager of the workbench window's input (com.tridium.workbench.shell):
// while input is disabled (a key held in a JavaFX field over the window) the window's own key
// bindings take no keys. It keeps the state and how often it was disabled.
package com.tridium.workbench.shell;

public class ShellManager
{
  public void disableInput() { inputEnabled = false; disabledCount++; }
  public void enableInput() { inputEnabled = true; }

  public boolean isInputEnabled() { return inputEnabled; }
  public int getDisabledCount() { return disabledCount; }

  private volatile boolean inputEnabled = true;
  private volatile int disabledCount;
}
