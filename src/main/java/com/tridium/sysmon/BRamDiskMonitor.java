/*
 * On a Tridium platform running QNX, reads the text of the platform diagnostics "df -k" spy page,
 * finds the line for the /aram0/ mount and takes its percent-used column as the RAM disk usage.
 * The percentage goes into the read-only ramDiskSize property and is compared with
 * maxRamDiskSizeLimit, which defaults to 95. Above the limit the check logs a warning and raises
 * an alarm; otherwise it clears the alarm. On any other platform the check changes nothing.
 */
package com.tridium.sysmon;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;

import java.io.StringWriter;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.BSpy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * RAM Disk monitor.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "ramDiskSize",
    type = "int",
    defaultValue = "0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = {
      @Facet("createRamDiskFacets()")
    }
  ),
  @NiagaraProperty(
    name = "maxRamDiskSizeLimit",
    type = "int",
    defaultValue = "95",
    facets = {
      @Facet("createRamDiskFacets()")
    }
  )
})
public final class BRamDiskMonitor extends BAbstractAlarmMonitor
{
  ////////////////////////////////////////////////////////////////
  // Property "ramDiskSize"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ramDiskSize} property.
   * @see com.tridium.sysmon.BRamDiskMonitor#getRamDiskSize
   * @see com.tridium.sysmon.BRamDiskMonitor#setRamDiskSize
   */
  public static final Property ramDiskSize = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, createRamDiskFacets());
  
  /**
   * Get the {@code ramDiskSize} property.
   * @see com.tridium.sysmon.BRamDiskMonitor#ramDiskSize
   */
  public int getRamDiskSize() { return getInt(ramDiskSize); }
  
  /**
   * Set the {@code ramDiskSize} property.
   * @see com.tridium.sysmon.BRamDiskMonitor#ramDiskSize
   */
  public void setRamDiskSize(int v) { setInt(ramDiskSize, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "maxRamDiskSizeLimit"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code maxRamDiskSizeLimit} property.
   * @see com.tridium.sysmon.BRamDiskMonitor#getMaxRamDiskSizeLimit
   * @see com.tridium.sysmon.BRamDiskMonitor#setMaxRamDiskSizeLimit
   */
  public static final Property maxRamDiskSizeLimit = newProperty(0, 95, createRamDiskFacets());
  
  /**
   * Get the {@code maxRamDiskSizeLimit} property.
   * @see com.tridium.sysmon.BRamDiskMonitor#maxRamDiskSizeLimit
   */
  public int getMaxRamDiskSizeLimit() { return getInt(maxRamDiskSizeLimit); }
  
  /**
   * Set the {@code maxRamDiskSizeLimit} property.
   * @see com.tridium.sysmon.BRamDiskMonitor#maxRamDiskSizeLimit
   */
  public void setMaxRamDiskSizeLimit(int v) { setInt(maxRamDiskSizeLimit, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRamDiskMonitor.class);
  
  // Shared by both properties: percent units with a 0 to 100 range.
  private static BFacets createRamDiskFacets()
  {
    BFacets unitFacets = BFacets.makeInt(BUnit.getUnit("percent"));
    BFacets rangeFacets = BFacets.make(BFacets.make("min", BInteger.make(0)), BFacets.make("max", BInteger.make(100)));
    return BFacets.make(unitFacets, rangeFacets);
  }

  protected String getToNormalText() { return "%lexicon(systemMonitor:ramDiskToNormal)%"; }
  
  protected String getToOffnormalText() { return "%lexicon(systemMonitor:ramDiskToOffnormal)%"; }
  
  public void doRunCheck()
  {
    checkRamDisk();
  }

////////////////////////////////////////////////////////////////
// Updates
////////////////////////////////////////////////////////////////

  private void checkRamDisk()
  {
    try 
    {
      // Outside Tridium QNX the whole body is skipped, so neither the property nor the alarm state
      // changes.
      if (PlatformUtil.isTridiumPlatform() && OperatingSystemEnum.isOS(OperatingSystemEnum.qnx))
      {
        StringWriter strWtr = new StringWriter();
        // The spy page writes into an in-memory StringWriter so its output can be parsed as text.
        SpyWriter writer = new SpyWriter(strWtr, new FilePath("/"));
        BOrd ord = BOrd.make("spy:/platform diagnostics/df -k");
        ((BSpy)ord.get(this)).get().write(writer);
        // Splits the page into trimmed lines, one per df output row.
        String[] lines = TextUtil.splitAndTrim(strWtr.toString(), '\n');
        for(String line : lines)
        {
          // Only the first line containing "/aram0/" is used.
          if(line.contains("/aram0/"))
          {
            // Splits the row on spaces into its columns.
            String[] sections = TextUtil.splitAndTrim(line, ' ');
            for(String section : sections)
            {
              // The first column containing '%' is taken as the usage, e.g. "87%" becomes "87 "
              // and then trims to 87.
              if(section.indexOf('%') > -1)
              {
                String ramDiskStr = section.replace('%', ' ');
                // Any other non-digit in that column makes parseInt throw, and the outer catch
                // logs the error.
                int ramDiskPercentSize = Integer.parseInt(ramDiskStr.trim());
                setRamDiskSize(ramDiskPercentSize);
                // The comparison is strict: with a limit of 95, a usage of 95% clears the alarm
                // and 96% raises it.
                if (ramDiskPercentSize > getMaxRamDiskSizeLimit())
                {
                  BFormat msg = BFormat.make(getToOffnormalText() + ": " + ramDiskPercentSize);
                  getLog().warning(msg.format(this));
                  raiseAlarm(msg, true);
                  return;
                }
                else
                {
                  raiseAlarm(false);
                  return;
                }
              }
            }
            // A matching line with no '%' column ends the check without touching the property or
            // the alarm.
            return;
          }
        }
      }
    } 
    catch (Exception e)
    {
      // Failures reading the spy page or parsing its text are only logged; the alarm state stays
      // as it was.
      getLog().error("Checking RAM disk size", e);
    }
    
  }
}
