// Stand-in for the framework's platform access: the provider answers from this machine
// (/proc on Linux); this machine is never the controller's own hardware, unless the station
// start's "host MODEL OS" command makes the platform answer as that controller model on that OS.
package com.tridium.nre.platform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class PlatformUtil
{
  public static boolean isTridiumPlatform() { return hostOs != null; }

  /** Answer as the controller MODEL running OS (qnx, linux, ...) from now on. */
  public static void setHost(String model, OperatingSystemEnum os) { hostModel = model; hostOs = os; }
  public static String hostModel = "Workstation";
  static OperatingSystemEnum hostOs;
  public static PlatformProvider getPlatformProvider() { return PROVIDER; }
  private static final PlatformProvider PROVIDER = new PlatformProvider();

  public static class PlatformProvider
  {
    private static final long TICK_MS = 10L; // USER_HZ 100

    /** Idle CPU milliseconds since boot, of one CPU or (-1) of all. */
    public long getIdleTime(int cpu) throws Exception
    {
      String prefix = cpu < 0 ? "cpu " : "cpu" + cpu + " ";
      for (String line : Files.readAllLines(Path.of("/proc/stat")))
        if (line.startsWith(prefix))
        {
          String[] f = line.trim().split("\\s+");
          return (Long.parseLong(f[4]) + Long.parseLong(f[5])) * TICK_MS;
        }
      throw new IllegalArgumentException("No such CPU: " + cpu);
    }

    /** CPU milliseconds used by the named process (all of that name), or by this one when null. */
    public long getCpuTime(String process, boolean includeChildren) throws Exception
    {
      if (process == null) return cpuOf(ProcessHandle.current().pid(), includeChildren);
      long total = 0;
      for (ProcessHandle p : (Iterable<ProcessHandle>)ProcessHandle.allProcesses()::iterator)
        if (p.info().command().map(c -> Path.of(c).getFileName().toString().equals(process)).orElse(false))
          total += cpuOf(p.pid(), includeChildren);
      return total;
    }

    private static long cpuOf(long pid, boolean children) throws Exception
    {
      String stat = Files.readString(Path.of("/proc/" + pid + "/stat"));
      String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
      long t = Long.parseLong(f[11]) + Long.parseLong(f[12]);
      if (children) t += Long.parseLong(f[13]) + Long.parseLong(f[14]);
      return t * TICK_MS;
    }

    /** Free physical memory in bytes (MemAvailable). */
    public long getFreePhysicalMemoryBytes() throws Exception
    {
      List<String> lines = Files.readAllLines(Path.of("/proc/meminfo"));
      for (String key : new String[] { "MemAvailable:", "MemFree:" })
        for (String l : lines)
          if (l.startsWith(key)) return Long.parseLong(l.substring(key.length()).trim().split("\\s+")[0]) * 1024L;
      return 0L;
    }
  }

  private PlatformUtil() {}
}
