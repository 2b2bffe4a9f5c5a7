// Stand-in for the framework's validating text controller (com.tridium.ui.util): typed text is taken only when valid.
package com.tridium.ui.util;

import javax.baja.ui.text.TextController;

public abstract class ValidatingTextController extends TextController
{
  protected abstract boolean valid(String text);

  public boolean accepts(String text) { return valid(text); }
}
