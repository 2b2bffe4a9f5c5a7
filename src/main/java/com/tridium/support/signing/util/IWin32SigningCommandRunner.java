package com.tridium.support.signing.util;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Responsible for running commands used in windows binary signing -- primarily signtool and/or timestamping.
 */
public interface IWin32SigningCommandRunner
{
  /**
   * The password flag names the argument whose following value must be kept out of any logged
   * text; null or empty means nothing is masked.
   */
  void run(ArrayList<String> cmd, String passwordFlag) throws IOException, InterruptedException;
}
