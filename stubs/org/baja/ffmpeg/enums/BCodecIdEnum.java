// Stand-in for the framework's ffmpeg codec ids (org.baja.ffmpeg.enums): the codec a camera's video
// is compressed with.
package org.baja.ffmpeg.enums;

import javax.baja.sys.*;

public final class BCodecIdEnum extends BFrozenEnum
{
  public static final BCodecIdEnum ffmpeg_CODEC_ID_H264 = new BCodecIdEnum(0);
  /** The codec choices, as a property's range facet. */
  public static BFacets makeFfmpegCodecFacets() { return BFacets.makeEnum(ffmpeg_CODEC_ID_H264.getRange()); }
  private BCodecIdEnum(int o) { super(o); }
  public static final BCodecIdEnum DEFAULT = ffmpeg_CODEC_ID_H264;
  public static final Type TYPE = Sys.loadType(BCodecIdEnum.class);
  public Type getType() { return TYPE; }
}
