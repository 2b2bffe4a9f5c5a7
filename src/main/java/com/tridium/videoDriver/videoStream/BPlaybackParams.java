package com.tridium.videoDriver.videoStream;

import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;

import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a player asks of a video source: the source(s), the picture (resolution, frame rate,
 * compression, facets), the playback (type, speed, time index) and, once streaming, the
 * stream's HTTP response header.
 */
public class BPlaybackParams extends BStruct
{
  /**
   * A request names one source here or several in videoSourceOrds. Both start NULL, so a reader
   * must check which one was filled.
   */
  public static final Property videoSourceOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getVideoSourceOrd() { return (BOrd)get(videoSourceOrd); }
  public void setVideoSourceOrd(BOrd v) { set(videoSourceOrd, v, null); }

  public static final Property videoSourceOrds = newProperty(0, BOrdList.NULL, null);
  public BOrdList getVideoSourceOrds() { return (BOrdList)get(videoSourceOrds); }
  public void setVideoSourceOrds(BOrdList v) { set(videoSourceOrds, v, null); }

  /**
   * The picture starts with a black background, the stream's own aspect ratio, low resolution and
   * frame rate, and medium compression.
   */
  public static final Property backgroundColor = newProperty(0, BColor.black, null);
  public BColor getBackgroundColor() { return (BColor)get(backgroundColor); }
  public void setBackgroundColor(BColor v) { set(backgroundColor, v, null); }

  public static final Property aspectRatio = newProperty(0, BVideoAspectRatioEnum.inherit_from_stream, null);
  public BVideoAspectRatioEnum getAspectRatio() { return (BVideoAspectRatioEnum)get(aspectRatio); }
  public void setAspectRatio(BVideoAspectRatioEnum v) { set(aspectRatio, v, null); }

  public static final Property resolution = newProperty(0, BVideoResolutionEnum.low, null);
  public BVideoResolutionEnum getResolution() { return (BVideoResolutionEnum)get(resolution); }
  public void setResolution(BVideoResolutionEnum v) { set(resolution, v, null); }

  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.low, null);
  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate, v, null); }

  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium, null);
  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }
  public void setCompression(BVideoCompressionEnum v) { set(compression, v, null); }

  public static final Property videoFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getVideoFacets() { return (BFacets)get(videoFacets); }
  public void setVideoFacets(BFacets v) { set(videoFacets, v, null); }

  /**
   * Playback starts live at x1, with a NULL time index.
   */
  public static final Property playbackType = newProperty(0, BPlaybackTypeEnum.live, null);
  public BPlaybackTypeEnum getPlaybackType() { return (BPlaybackTypeEnum)get(playbackType); }
  public void setPlaybackType(BPlaybackTypeEnum v) { set(playbackType, v, null); }

  public static final Property playbackSpeed = newProperty(0, BPlaybackSpeedEnum.x1, null);
  public BPlaybackSpeedEnum getPlaybackSpeed() { return (BPlaybackSpeedEnum)get(playbackSpeed); }
  public void setPlaybackSpeed(BPlaybackSpeedEnum v) { set(playbackSpeed, v, null); }

  public static final Property timeIndex = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimeIndex() { return (BAbsTime)get(timeIndex); }
  public void setTimeIndex(BAbsTime v) { set(timeIndex, v, null); }

  /** The stream's HTTP response header lines (names and values slot-escaped), e.g. its Content-Type. */
  public static final Property httpRspHeader = newProperty(0, BFacets.NULL, null);
  public BFacets getHttpRspHeader() { return (BFacets)get(httpRspHeader); }
  public void setHttpRspHeader(BFacets v) { set(httpRspHeader, v, null); }

  public BPlaybackParams() {}

  /**
   * Sets only the five picture fields. The ords, facets, playback fields and header keep their
   * defaults.
   */
  public BPlaybackParams(BColor background, BVideoAspectRatioEnum aspect, BVideoResolutionEnum resolution,
                         BVideoFrameRateEnum frameRate, BVideoCompressionEnum compression)
  {
    setBackgroundColor(background);
    setAspectRatio(aspect);
    setResolution(resolution);
    setFrameRate(frameRate);
    setCompression(compression);
  }

  /**
   * Background, aspect ratio and compression keep their defaults here: black, inherit_from_stream
   * and medium.
   */
  public BPlaybackParams(BVideoResolutionEnum resolution, BVideoFrameRateEnum frameRate, BFacets facets)
  {
    setResolution(resolution);
    setFrameRate(frameRate);
    setVideoFacets(facets);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackParams.class);
}
