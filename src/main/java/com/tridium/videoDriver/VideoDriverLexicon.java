package com.tridium.videoDriver;

import javax.baja.util.Lexicon;

/** The videoDriver module's lexicon. */
public final class VideoDriverLexicon
{
  /**
   * Made once for the videoDriver module and shared by every caller.
   */
  public static final Lexicon LEX = Lexicon.make("videoDriver");

  /** The lexicon text of the key with its arguments filled in. */
  public static String getLexString(String key, Object... args) { return LEX.getText(key, args); }

  private VideoDriverLexicon() {}
}
