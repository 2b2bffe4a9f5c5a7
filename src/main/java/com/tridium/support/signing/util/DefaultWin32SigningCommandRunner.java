/*
 * Runs a signing command as a child process and fails when it exits nonzero, showing the command
 * with the value after the password flag masked. run reads all merged output before waiting, then
 * puts that output into the exception message.
 */
package com.tridium.support.signing.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;

public class DefaultWin32SigningCommandRunner implements IWin32SigningCommandRunner
{
  @Override
  public void run(ArrayList<String> cmd, String passwordFlag) throws IOException, InterruptedException
  {
    ProcessBuilder signtool = new ProcessBuilder(cmd);
    // With stderr merged, reading stdout alone drains all output before waitFor.
    signtool.redirectErrorStream(true);
    String redactedCommand = redactPasswordFromCommand(cmd, passwordFlag);
    if (log.isInfoEnabled())
      log.info("Running " + redactedCommand);

    Process signToolProc = signtool.start();
      try (BufferedReader stdout = new BufferedReader(new InputStreamReader(signToolProc.getInputStream())))
    {
      String msg = stdout.lines().collect(Collectors.joining("\r\n"));
      signToolProc.waitFor();
      if (signToolProc.exitValue() != 0)
      {
        String err = "Problem signing file file: " + redactedCommand + System.lineSeparator() + msg;
        throw new RuntimeException("Failed to sign file " + err);
      }
    }
  }

  static String redactPasswordFromCommand(List<String> command, String passwordFlag)
  {
    // With no flag, the command is joined unchanged.
    if (passwordFlag == null || passwordFlag.isEmpty())
      return String.join(" ", command);
    StringJoiner redactedCommand = new StringJoiner(" ");
    for (int i = 0; i < command.size(); i++)
    {
      String arg = command.get(i);
      redactedCommand.add(arg);
      // Example: ["signtool","/p","secret","a.exe"] with flag "/p" gives "signtool /p **** a.exe".
      // A flag in last position has no value to mask and is kept as is.
      if (command.get(i).equals(passwordFlag) && i + 1 < command.size()) 
      {
        redactedCommand.add("****");
        // Skips the real password so it is never added.
        i++;
      }
    }
    return redactedCommand.toString();
  }

  protected static final Logger log = Logging.getLogger(DefaultWin32SigningCommandRunner.class);
}
