package com.tridium.videoDriver.camera;

import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoMultistreamAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoMultistreamLayoutTypesEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraRpc;
import javax.baja.nre.annotations.Transport;
import javax.baja.nre.annotations.TransportType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A station component whose view shows up to sixteen cameras in one layout; it keeps the
 * cameras' ords, the layout and the stream settings the view saves.
 */
public class BVideoPlaybackMultistream extends BComponent
{
  /**
   * Sixteen fixed camera slots, each an ord that starts as BOrd.NULL until a camera is chosen. The
   * slot count is fixed by these properties, so a seventeenth camera needs a new property, getter
   * and setter.
   */
  public static final Property camera1 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera1() { return (BOrd)get(camera1); }
  public void setCamera1(BOrd v) { set(camera1, v, null); }
  public static final Property camera2 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera2() { return (BOrd)get(camera2); }
  public void setCamera2(BOrd v) { set(camera2, v, null); }
  public static final Property camera3 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera3() { return (BOrd)get(camera3); }
  public void setCamera3(BOrd v) { set(camera3, v, null); }
  public static final Property camera4 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera4() { return (BOrd)get(camera4); }
  public void setCamera4(BOrd v) { set(camera4, v, null); }
  public static final Property camera5 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera5() { return (BOrd)get(camera5); }
  public void setCamera5(BOrd v) { set(camera5, v, null); }
  public static final Property camera6 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera6() { return (BOrd)get(camera6); }
  public void setCamera6(BOrd v) { set(camera6, v, null); }
  public static final Property camera7 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera7() { return (BOrd)get(camera7); }
  public void setCamera7(BOrd v) { set(camera7, v, null); }
  public static final Property camera8 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera8() { return (BOrd)get(camera8); }
  public void setCamera8(BOrd v) { set(camera8, v, null); }
  public static final Property camera9 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera9() { return (BOrd)get(camera9); }
  public void setCamera9(BOrd v) { set(camera9, v, null); }
  public static final Property camera10 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera10() { return (BOrd)get(camera10); }
  public void setCamera10(BOrd v) { set(camera10, v, null); }
  public static final Property camera11 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera11() { return (BOrd)get(camera11); }
  public void setCamera11(BOrd v) { set(camera11, v, null); }
  public static final Property camera12 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera12() { return (BOrd)get(camera12); }
  public void setCamera12(BOrd v) { set(camera12, v, null); }
  public static final Property camera13 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera13() { return (BOrd)get(camera13); }
  public void setCamera13(BOrd v) { set(camera13, v, null); }
  public static final Property camera14 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera14() { return (BOrd)get(camera14); }
  public void setCamera14(BOrd v) { set(camera14, v, null); }
  public static final Property camera15 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera15() { return (BOrd)get(camera15); }
  public void setCamera15(BOrd v) { set(camera15, v, null); }
  public static final Property camera16 = newProperty(0, BOrd.NULL, null);
  public BOrd getCamera16() { return (BOrd)get(camera16); }
  public void setCamera16(BOrd v) { set(camera16, v, null); }

  /**
   * The default is a multistream layout, but the getter and setter take any BFrozenEnum so a
   * display can store its own layout enum. Casting getLayout() to BVideoMultistreamLayoutTypesEnum
   * can therefore fail.
   */
  public static final Property layout = newProperty(0, BVideoMultistreamLayoutTypesEnum.oneVideoPlayer, null);
  /** A multistream layout, or a display's own layout enum. */
  public BFrozenEnum getLayout() { return (BFrozenEnum)get(layout); }
  /**
   * Any BFrozenEnum is accepted; nothing checks that it is a layout.
   */
  public void setLayout(BFrozenEnum v) { set(layout, v, null); }
  /**
   * This uses the multistream aspect enum, whose ordinals are one higher than
   * BVideoAspectRatioEnum's. The default inherit_from_camera has no counterpart there.
   */
  public static final Property aspectRatio = newProperty(0, BVideoMultistreamAspectRatioEnum.inherit_from_camera, null);
  public BVideoMultistreamAspectRatioEnum getAspectRatio() { return (BVideoMultistreamAspectRatioEnum)get(aspectRatio); }
  public void setAspectRatio(BVideoMultistreamAspectRatioEnum v) { set(aspectRatio, v, null); }
  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.low, null);
  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate, v, null); }
  public static final Property resolution = newProperty(0, BVideoResolutionEnum.low, null);
  public BVideoResolutionEnum getResolution() { return (BVideoResolutionEnum)get(resolution); }
  public void setResolution(BVideoResolutionEnum v) { set(resolution, v, null); }
  /**
   * The default is medium, while BVideoCompressionEnum.DEFAULT is low; this property does not
   * follow the enum's DEFAULT.
   */
  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium, null);
  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }
  public void setCompression(BVideoCompressionEnum v) { set(compression, v, null); }
  /**
   * The default inherit is ordinal 0 of BFoxVideoStreamEnum.
   */
  public static final Property videoStreamFox = newProperty(0, BFoxVideoStreamEnum.inherit, null);
  public BFoxVideoStreamEnum getVideoStreamFox() { return (BFoxVideoStreamEnum)get(videoStreamFox); }
  public void setVideoStreamFox(BFoxVideoStreamEnum v) { set(videoStreamFox, v, null); }

  /**
   * The hide flags default to false and have getters only. They are changed through the generic
   * slot set, for example from a property sheet.
   */
  public static final Property hideAspectRatio = newProperty(0, false, null);
  public boolean getHideAspectRatio() { return getBoolean(hideAspectRatio); }
  public static final Property hideFrameRate = newProperty(0, false, null);
  public boolean getHideFrameRate() { return getBoolean(hideFrameRate); }
  public static final Property hideResolution = newProperty(0, false, null);
  public boolean getHideResolution() { return getBoolean(hideResolution); }
  public static final Property hideCompression = newProperty(0, false, null);
  public boolean getHideCompression() { return getBoolean(hideCompression); }
  public static final Property hideLayout = newProperty(0, false, null);
  public boolean getHideLayout() { return getBoolean(hideLayout); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPlaybackMultistream.class);

  /**
   * Exposes the camera list over fox so a remote client can ask the station for it. It returns the
   * same list as the local method.
   */
  @NiagaraRpc(transports = @Transport(type = TransportType.fox))
  public BOrdList getAllCamerasUsingCacheRPC(Context cx) { return getAllCamerasUsingCache(); }

  /** The slot ords of the station's cameras. */
  public BOrdList getAllCamerasUsingCache() { return BVideoPlaybackChooser.allCameras(this); }
}
