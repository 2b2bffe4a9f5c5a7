package com.tridium.gradle.plugins.templates;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates a video driver module: a driver whose network also names its DVR and camera support.
 */
public class VideoDriverModuleGenerator extends NDriverModuleGenerator
{
  protected VideoDriverModuleGenerator(VelocityGenerator gen, String moduleName, String moduleRoot)
  {
    super(gen, moduleName, moduleRoot);
  }

  public static VideoDriverModuleGenerator make(VelocityGenerator gen, String moduleName, String moduleRoot)
  {
    return new VideoDriverModuleGenerator(gen, moduleName, moduleRoot);
  }

  /** The camera features the driver supports. */
  public static class Camera
  {
    public boolean panTiltSupport;
    public boolean zoomSupport;
    public boolean irisSupport;
    public boolean focusSupport;
    public boolean storePresetsSupport;
    public boolean moveToPresetSupport;
  }

  /**
   * Like the driver flags, these go straight into the context and must be set before generate().
   */
  public void useDvr(boolean use) { gen.put("useDvr", use); }
  public void useDvrDiscovery(boolean use) { gen.put("useDvrDiscovery", use); }
  public void useDvrDisplay(boolean use) { gen.put("useDvrDisplay", use); }

  @Override
  protected void putProperties()
  {
    // Keeps the protocol values put by the driver generator; the video values are added on top of
    // them.
    super.putProperties();
    // Feature names are always listed in this fixed order. The list is empty when no camera
    // feature is chosen.
    List<String> features = new ArrayList<>();
    if (camera.panTiltSupport) features.add("panTilt");
    if (camera.zoomSupport) features.add("zoom");
    if (camera.irisSupport) features.add("iris");
    if (camera.focusSupport) features.add("focus");
    if (camera.storePresetsSupport) features.add("storePresets");
    if (camera.moveToPresetSupport) features.add("moveToPreset");
    // Only this generator puts this flag, and it stays in the shared context for later merges.
    gen.put("video", true);
    gen.put("cameraFeatures", features);
  }

  public final Camera camera = new Camera();
}
