package com.tridium.platDataRecovery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

import com.tridium.platDataRecovery.block.BDataRecoveryBlockManager;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManagerStatus;
import com.tridium.platDataRecovery.config.BDataRecoveryConfig;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.alarm.BPlatformAlarmSupport;

/**
 * The data recovery (write-ahead storage) platform service. Its blocks are files in the active
 * directory below the user home, the configured size shared among the configured number of
 * blocks; the first is active, the next reserved. The blocks are made again (and blocksWritten
 * fired) when the service starts and when a save changed their number or size; a poll reads their
 * sizes. Enabling or disabling takes effect at the next start, after a reboot.
 */
public class BDataRecoveryService extends BPlatformService implements BIDataRecoveryService
{
  /**
   * Enabled by default; read at start and in the save check only.
   */
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public static final Property dataRecoveryStatus = newProperty(Flags.READONLY, "stopped", null);
  public BString getDataRecoveryStatus() { return (BString)get(dataRecoveryStatus); }
  public void setDataRecoveryStatus(BString v) { set(dataRecoveryStatus, v, null); }
  public static final Property lastStationSave = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastStationSave() { return (BAbsTime)get(lastStationSave); }
  public void setLastStationSave(BAbsTime v) { set(lastStationSave, v, null); }
  public static final Property lastStationSaveSuccessful = newProperty(Flags.READONLY, false, null);
  public boolean getLastStationSaveSuccessful() { return getBoolean(lastStationSaveSuccessful); }
  public void setLastStationSaveSuccessful(boolean v) { setBoolean(lastStationSaveSuccessful, v, null); }
  /**
   * Zero by default, and never below zero in the editor.
   */
  public static final Property stationSaveLimit = newProperty(0, 0, BFacets.make(BFacets.MIN, BInteger.make(0)));
  public int getStationSaveLimit() { return getInt(stationSaveLimit); }
  public void setStationSaveLimit(int v) { setInt(stationSaveLimit, v, null); }
  public static final Property stationSaveLimitPeriod = newProperty(0, BRelTime.HOUR, null);
  public BRelTime getStationSaveLimitPeriod() { return (BRelTime)get(stationSaveLimitPeriod); }
  public void setStationSaveLimitPeriod(BRelTime v) { set(stationSaveLimitPeriod, v, null); }
  /**
   * A double, zero by default.
   */
  public static final Property persistentStorageSize = newProperty(0, 0d, null);
  public double getPersistentStorageSize() { return getDouble(persistentStorageSize); }
  public void setPersistentStorageSize(double v) { setDouble(persistentStorageSize, v, null); }
  public static final Property dataRecoveryAlarmSupport = newProperty(0, new BPlatformAlarmSupport(), null);
  public BPlatformAlarmSupport getDataRecoveryAlarmSupport() { return (BPlatformAlarmSupport)get(dataRecoveryAlarmSupport); }
  public void setDataRecoveryAlarmSupport(BPlatformAlarmSupport v) { set(dataRecoveryAlarmSupport, v, null); }
  public static final Property alertOnReplay = newProperty(0, false, null);
  public boolean getAlertOnReplay() { return getBoolean(alertOnReplay); }
  public void setAlertOnReplay(boolean v) { setBoolean(alertOnReplay, v, null); }
  public static final Property dataRecoveryConfiguration = newProperty(0, new BDataRecoveryConfig(), null);
  public BDataRecoveryConfig getDataRecoveryConfiguration() { return (BDataRecoveryConfig)get(dataRecoveryConfiguration); }
  public void setDataRecoveryConfiguration(BDataRecoveryConfig v) { set(dataRecoveryConfiguration, v, null); }
  /**
   * Transient and read-only: not saved with the station, so the vector is empty at each start
   * until writeBlocks fills it.
   */
  public static final Property dataRecoveryBlocks = newProperty(Flags.READONLY | Flags.TRANSIENT, new BVector(), null);
  public BVector getDataRecoveryBlocks() { return (BVector)get(dataRecoveryBlocks); }
  public void setDataRecoveryBlocks(BVector v) { set(dataRecoveryBlocks, v, null); }

  public static final Topic blocksWritten = newTopic(0, null);

  public boolean isEnabled() { return getEnabled(); }

  public void serviceStarted() throws Exception
  {
    super.serviceStarted();
    // The status is set before the blocks are written, so a failing writeBlocks leaves "running"
    // and its exception leaves serviceStarted.
    setDataRecoveryStatus(BString.make(getEnabled() ? "running" : "disabled"));
    // A disabled service writes no blocks, and its vector stays empty.
    if (getEnabled()) writeBlocks();
  }

  /** Reads each block's sizes. */
  public void loadPlatformServiceProperties()
  {
    // Only block manager children are read. Each fires sizesUpdated only when its used space
    // changed.
    for (BDataRecoveryBlockManager b : getDataRecoveryBlocks().getChildren(BDataRecoveryBlockManager.class)) b.checkSizes();
  }

  /** Makes the blocks again when their configured number or size changed. */
  public void doSavePlatformServiceProperties() throws Exception
  {
    BDataRecoveryBlockManager[] blocks = getDataRecoveryBlocks().getChildren(BDataRecoveryBlockManager.class);
    BDataRecoveryConfig c = getDataRecoveryConfiguration();
    // Rewrites only when enabled, running, and the block count or the first block's capacity
    // differs. For example, 262144 bytes over 4 blocks is 65536 each; changing to 8 blocks (32768
    // each) rewrites. With no blocks, only the count is compared.
    if (getEnabled() && isRunning() && (blocks.length != c.getNumberBlocks() || blocks.length > 0 && blocks[0].getMaxCapacity() != c.getDataRecoverySize() / c.getNumberBlocks()))
      writeBlocks();
  }

  /** The blocks' files made empty (their header only) in the active directory; blocksWritten fired. */
  void writeBlocks() throws Exception
  {
    BDataRecoveryConfig c = getDataRecoveryConfiguration();
    File dir = new File(Sys.getNiagaraUserHome(), c.getActiveDirectory());
    // The result is not checked; if the directory cannot be made, opening the first block file
    // throws.
    dir.mkdirs();
    BVector v = getDataRecoveryBlocks();
    // Old entries go before new ones are added, so the names "block1" onward do not clash.
    v.removeAll();
    for (int i = 1; i <= c.getNumberBlocks(); i++)
    {
      // Files are numbered from 1: block1.drb up to blockN.drb.
      File f = new File(dir, "block" + i + ".drb");
      // FileOutputStream truncates an existing file, so rewriting discards a block's data. Each
      // file starts as OVERHEAD zero bytes.
      try (OutputStream out = new FileOutputStream(f)) { out.write(new byte[BDataRecoveryBlockManager.OVERHEAD]); }
      BDataRecoveryBlockManager b = new BDataRecoveryBlockManager();
      b.setBlockFile(f.getPath());
      // Integer division drops the remainder: 262144 / 4 = 65536 and 100000 / 3 = 33333.
      b.setMaxCapacity(c.getDataRecoverySize() / c.getNumberBlocks());
      // The first block is active, the second reserved and the rest idle. With one block there is
      // no reserved block.
      b.setCurrentManagerStatus(i == 1 ? BDataRecoveryBlockManagerStatus.active : i == 2 ? BDataRecoveryBlockManagerStatus.reserved : BDataRecoveryBlockManagerStatus.idle);
      v.add("block" + i, b);
    }
    // Fired once, after every block has been added.
    fire(blocksWritten, null, null);
  }

  public static final Type TYPE = Sys.loadType(BDataRecoveryService.class);
  public Type getType() { return TYPE; }
}
