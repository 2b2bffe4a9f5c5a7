/*
 * A UI widget that shows one video stream. A decoder pushes frames into updateVideoFrame, which
 * keeps the latest image and time index and asks for a repaint no more often than the
 * throttleRefreshRate property allows. Painting fills the background, scales the latest image into
 * a centered area of the chosen aspect ratio, and overlays any status message and the optional
 * time index. It then lets the decoder paint directly when the decoder resolves to an image
 * painter. Playback settings live in one shared BPlaybackParams: getPlaybackParams refreshes it
 * from the properties, and the changePlaybackControl action updates it and fires reloadVideo with
 * a copy. Mouse and drag events are forwarded to an optional host transfer widget.
 */
package com.tridium.videoDriver.ui;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.camera.control.BPlaybackControlInfo;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.ui.multistream.BVideoMultistreamPaneForView;
import com.tridium.videoDriver.ui.playback.VideoPlaybackSession;
import com.tridium.videoDriver.ui.videoStream.IVideoImagePainter;
import com.tridium.videoDriver.ui.videoStream.decoder.VideoMultistreamDecoder;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.units.BUnit;

/**
 * Implements BIVideoPlayer so a decoder can feed it frames and read its playback parameters. It
 * extends BTransferWidget, whose drag and drop callbacks it passes to hostTransferWidget when one
 * is set.
 */
public class BVideoPlayer
  extends BTransferWidget
  implements BIVideoPlayer
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////
// showTimeIndex
///////////////////////////////////////////////////////////

/*
 If true the time index is painted as an overlay on the image
 */
  public static final Property showTimeIndex = newProperty(0, true, null);

  //Getter method for showTimeIndex property.
  public boolean getShowTimeIndex() { return getBoolean(showTimeIndex); }

  //setter method for showTimeIndex property.
  public void setShowTimeIndex(boolean v) { setBoolean(showTimeIndex, v, null); }

  ///////////////////////////////////////////////////////////
// throttleRefreshRate
///////////////////////////////////////////////////////////
/*
 Minimum time between repaints (in milliseconds), f.e. if at 100ms, repaint at most every 100ms
*/
  public static final Property throttleRefreshRate = newProperty(0, 50, BFacets.make("min", BInteger.make(25), "max", BInteger.make(1000), "units", BUnit.getUnit("millisecond")));

  //Getter method for throttleRefreshRate property.
  public int getThrottleRefreshRate() { return getInt(throttleRefreshRate); }

  //setter method for throttleRefreshRate property.
  public void setThrottleRefreshRate(int v) { setInt(throttleRefreshRate, v, null); }

  ///////////////////////////////////////////////////////////
// videoStreamFox
///////////////////////////////////////////////////////////

/*
 If you are dealing with a camera, you can specify which video stream you prefer
 */
  public static final Property videoStreamFox = newProperty(0, BFoxVideoStreamEnum.inherit, null);

  //Getter method for videoStreamFox property.
  @Override
  public BFoxVideoStreamEnum getVideoStreamFox() { return (BFoxVideoStreamEnum)get(videoStreamFox); }

  //setter method for videoStreamFox property.
  public void setVideoStreamFox(BFoxVideoStreamEnum v) { set(videoStreamFox, v, null); }

  ///////////////////////////////////////////////////////////
// backgroundColor
///////////////////////////////////////////////////////////

/*
 What to paint behind the video (useful if the image has transparency)
 */
  public static final Property backgroundColor = newProperty(0, BColor.black, null);

  //Getter method for backgroundColor property.
  public BColor getBackgroundColor() { return (BColor)get(backgroundColor); }

  //setter method for backgroundColor property.
  public void setBackgroundColor(BColor v) { set(backgroundColor, v, null); }

  ///////////////////////////////////////////////////////////
// aspectRatio
///////////////////////////////////////////////////////////

/*
 How to adjust the image to fit, if we're not using inherit, given images that are not 4x3 aspect, etc
 */
  public static final Property aspectRatio = newProperty(0, BVideoAspectRatioEnum.inherit_from_stream, null);

  //Getter method for aspectRatio property.
  public BVideoAspectRatioEnum getAspectRatio() { return (BVideoAspectRatioEnum)get(aspectRatio); }

  //setter method for aspectRatio property.
  public void setAspectRatio(BVideoAspectRatioEnum v) { set(aspectRatio, v, null); }

  ///////////////////////////////////////////////////////////
// resolution
///////////////////////////////////////////////////////////

/*
 What resolution stream do you want
 */
  public static final Property resolution = newProperty(0, BVideoResolutionEnum.low, null);

  //Getter method for resolution property.
  public BVideoResolutionEnum getResolution() { return (BVideoResolutionEnum)get(resolution); }

  //setter method for resolution property.
  public void setResolution(BVideoResolutionEnum v) { set(resolution, v, null); }

  ///////////////////////////////////////////////////////////
// frameRate
///////////////////////////////////////////////////////////

/*
 What frame rate stream do you want
 */
  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.low, null);

  //Getter method for frameRate property.
  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }

  //setter method for frameRate property.
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate, v, null); }

  ///////////////////////////////////////////////////////////
// compression
///////////////////////////////////////////////////////////

/**
 * Compression Enum.
 */
  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium, null);

  //Getter method for compression property.
  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }

  //setter method for compression property.
  public void setCompression(BVideoCompressionEnum v) { set(compression, v, null); }

  ///////////////////////////////////////////////////////////
// streamFacets
///////////////////////////////////////////////////////////

/**
 * Stream Facets.
 */
  public static final Property streamFacets = newProperty(0, BFacets.DEFAULT, null);

  //Getter method for streamFacets property.
  public BFacets getStreamFacets() { return (BFacets)get(streamFacets); }

  //setter method for streamFacets property.
  public void setStreamFacets(BFacets v) { set(streamFacets, v, null); }

  ///////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////
// changePlaybackControl
///////////////////////////////////////////////////////////

/**
 * Change how the video will playback.
 */
  public static final Action changePlaybackControl = newAction(0, new BPlaybackControlInfo(), null);

  //Method for changePlaybackControl action.
  public void changePlaybackControl(BPlaybackControlInfo playbackInfo) { invoke(changePlaybackControl, playbackInfo, null); }

  ///////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////
// reloadVideo
///////////////////////////////////////////////////////////

  /**
   * This topic is fired when reloading the video stream.
   */
  public static final Topic reloadVideo = newTopic(0, null);

  /**
   * Fire action for reloadVideo topic.
   */
  public void fireReloadVideo(BPlaybackParams event) { fire(reloadVideo, event, null); }

  /////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BVideoPlayer.class);

  /**
   * Each instance takes the current vidId and then increments it, so the first player created gets
   * 0, the next gets 1, and so on.
   */
  public int myId = vidId++;

  /**
   * Counter shared by all instances; it only grows, so ids are not reused within one run.
   */
  static int vidId = 0;

  @Override
  public void setVideoDecoder(IVideoDecoder videoDecoder)
  {
    // The decoder set here gates most work. While it is null, updateVideoFrame ignores frames,
    // paint draws only the default layers, animate sends no keep-alive and the time overlay is
    // skipped.
    this.videoDecoder = videoDecoder;
  }

  public IVideoDecoder getVideoDecoder()
  {
    return videoDecoder;
  }

  @Override
  public void updateVideoFrame(VidFrame vf)
  {
    if (videoDecoder != null)
    {
      BImage newImage = vf.image;
      // A frame is taken when the decoder paints images itself, in which case vf.image may be null
      // or unchanged. It is also taken when it carries a new image object. From any other decoder,
      // a repeat of the same BImage instance is ignored entirely, time index included.
      if (videoDecoder instanceof IVideoImagePainter || (newImage != null && newImage != mostRecentImage))
      {
        // Only a non-null, different image replaces mostRecentImage, so a painter decoder sending
        // null images keeps the last image underneath.
        if (newImage != null && newImage != mostRecentImage)
        {
          mostRecentImage = newImage;
        }
        // With the default 50 ms, suppose a repaint happened at tick 1000. A frame at 1030 then
        // only updates state, and the next frame at 1055 or later repaints. The stored newest
        // image appears on that later repaint.
        long nowTicks = Clock.ticks();
        // repaint at most once per throttle refresh period
        if (nowTicks - lastUpdateTicks >= getThrottleRefreshRate())
        {
          repaint();
          // lastUpdateTicks moves only when a repaint is issued, so the interval is measured from
          // the last repaint, not from the last frame.
          lastUpdateTicks = nowTicks;
        }

        // The time index is recorded for every accepted frame, throttled or not, and written into
        // the shared playback params so later reads of getPlaybackParams report it.
        currentTimeIndex = vf.timeIndex;
        getPlaybackParams().setTimeIndex(currentTimeIndex);
      }
    }
  }

  @Override
  public BPlaybackParams getPlaybackParams()
  {
    // Refreshes the shared params from the current properties on every call, so property edits
    // take effect the next time a caller asks. The same instance is returned, not a copy.
    playBackParams.setResolution(getResolution());
    playBackParams.setFrameRate(getFrameRate());
    playBackParams.setCompression(getCompression());
    // Combines the params' existing video facets with the streamFacets property and stores the
    // result back, so each call builds on the previous merge.
    playBackParams.setVideoFacets(BFacets.make(playBackParams.getVideoFacets(), getStreamFacets()));
    return playBackParams;
  }

  @Override
  public Topic getReloadVideoTopic()
  {
    return reloadVideo;
  }

  /**
   * Handler for the changePlaybackControl action. Only playback type, speed and time index are
   * written here; resolution, frame rate, compression and facets keep whatever the last
   * getPlaybackParams call stored.
   */
  public void doChangePlaybackControl(BPlaybackControlInfo playbackInfo)
  {
    playBackParams.setPlaybackType(playbackInfo.getPlaybackType());
    playBackParams.setPlaybackSpeed(playbackInfo.getPlaybackSpeed());
    playBackParams.setTimeIndex(playbackInfo.getTimeIndex());
    // Listeners get a copy, so later changes to playBackParams, such as time index updates from
    // incoming frames, do not alter the event they received.
    fireReloadVideo((BPlaybackParams)playBackParams.newCopy());
  }

  @Override
  public void animate()
  {
    if (videoDecoder != null)
    {
      // keepAlive is sent to the decoder on every animation tick while one is set, before the
      // superclass animation work.
      videoDecoder.keepAlive();
    }
    super.animate();
  }

  @Override
  public void paint(Graphics g)
  {
    // The default layers are always painted first; a decoder that paints images itself then draws
    // over them.
    paintDefault(g);

    if (videoDecoder != null)
    {
      IVideoDecoder cameraDecoder = videoDecoder;
      try
      {
        // Unwraps to the decoder's inner decoder. If that call throws a RuntimeException, the
        // outer decoder is kept.
        cameraDecoder = cameraDecoder.getVideoDecoder();
      }
      catch (RuntimeException e) {}

      if (cameraDecoder instanceof IVideoImagePainter)
      {
        IVideoImagePainter videoPainter = (IVideoImagePainter)cameraDecoder;
        videoPainter.paintImage(g, this);
        return;
      }

      // For a multistream decoder, the ord of the player's first binding selects the decoder to
      // paint with. Players with no bindings paint only the default layers.
      if (cameraDecoder instanceof VideoMultistreamDecoder)
      {
        // lets see if we can find the decoder for the camera this player is bound to
        BBinding[] cameraBindings = getBindings();
        if ((cameraBindings != null) && (cameraBindings.length > 0))
        {
          // If the lookup returns null, the next getVideoDecoder call throws a
          // NullPointerException that the catch absorbs. The instanceof test then fails, so
          // nothing more is painted.
          cameraDecoder = ((VideoMultistreamDecoder)cameraDecoder).getVideoDecoder(cameraBindings[0].getOrd());
          try
          {
            cameraDecoder = cameraDecoder.getVideoDecoder();
          }
          catch (RuntimeException e) {}

          if (cameraDecoder instanceof IVideoImagePainter)
          {
            IVideoImagePainter videoPainter = (IVideoImagePainter)cameraDecoder;
            videoPainter.paintImage(g, this);
            return;
          }
        }
      }

    }
  }

  public void paintDefault(Graphics g)
  {
    paintMostRecentImage(g);
    paintMessage(g);

    // The time overlay is suppressed while the disconnected placeholder is shown, such as after
    // resetImage.
    if ((mostRecentImage != DISCONNECTED_IMAGE) && (this.getShowTimeIndex()))
    {
      paintMostRecentImageTime(g);
    }
  }

  public void paintMostRecentImageTime(Graphics g)
  {
    // Nothing is drawn before the first accepted frame sets currentTimeIndex, or while its value
    // is null.
    if ((videoDecoder != null) && (currentTimeIndex != null) && (!currentTimeIndex.isNull()))
    {
      String timeIndex = currentTimeIndex.toLocalTime().toString(BVideoEvent.EVENT_TIME_STAMP_TO_STRING_FACETS);
      if ((timeIndex != null) && (timeIndex.length() > 0))
      {
        try
        {
          g.push();
          // The spaces pad the text inside its translucent box.
          timeIndex = " " + timeIndex + " ";
          double w = this.getWidth();
          // Starts at size 32 and shrinks in steps of 2 until the text fits within the widget
          // width less 20 pixels, or the size reaches 8. For example, a 200-pixel-wide widget
          // allows at most 180 pixels of text.
          int fontSize = 32;
          BFont f = BFont.make(Theme.label().getTextFont().getName(), fontSize, 1);
          double timeIndexStringPixelWidth = f.width(timeIndex);

          if (timeIndexStringPixelWidth > w - 20)
          {
            // string too long for requested font size let's shrink it a little
            while (timeIndexStringPixelWidth > w - 20)
            {
              fontSize -= 2;
              f = BFont.make(Theme.label().getTextFont().getName(), fontSize, 1);
              timeIndexStringPixelWidth = f.width(timeIndex);
              // The limit is checked after shrinking, so 32 stepping down by 2 stops at exactly 8,
              // even if the text still overflows.
              if (fontSize <= 8)
              {
                // minimum font size reached
                break;
              }
            }
          }
          // Moves the overlay 10 pixels in from the left and 10 plus a quarter of the font size
          // down, for example 18 for size 32.
          g.transform(BTransform.makeTranslate(10, 10 + (f.getSize() / 4.0)));

          timeIndexLabel.setHalign(BHalign.left);
          timeIndexLabel.setValign(BValign.bottom);
          timeIndexLabel.setText(timeIndex);
          // The label's own background is cleared because the translucent box is filled before the
          // label paints.
          timeIndexLabel.setBackground(BBrush.NULL);
          timeIndexLabel.setForeground(TIME_INDEX_TEXT_BRUSH);
          timeIndexLabel.setFont(f);
          timeIndexLabel.computePreferredSize();
          timeIndexLabel.setBounds(2, 2, timeIndexLabel.getPreferredWidth(), timeIndexLabel.getPreferredHeight());
          timeIndexLabel.doLayout(null);

          g.setBrush(TIME_INDEX_BACKGROUND_BRUSH);
          g.setPen(BPen.make(4.0, 101, 202, null));

          // The outline surrounds a rectangle 4 pixels larger than the label, and the fill covers
          // the label area at offset 2, matching the label bounds set above.
          g.strokeRect(0, 0, timeIndexLabel.getPreferredWidth() + 4, timeIndexLabel.getPreferredHeight() + 4);
          g.fillRect(2, 2, timeIndexLabel.getPreferredWidth(), timeIndexLabel.getPreferredHeight());
          timeIndexLabel.paint(g);
        }
        finally
        {
          // pop undoes the push, so the overlay's translate and brush do not leak into later
          // painting.
          g.pop();
        }
      }
    }
  }

  public boolean receiveInputEvents()
  {
    return true;
  }



  /**
   * Shared by every player and reconfigured in full (text, colors, font and bounds) on each
   * paintMessage call, so no message settings carry over from one player to another.
   */
  protected static BLabel messageLabel = new BLabel();
  protected static BBorderPane messageLabelInsideBorder = new BBorderPane(messageLabel, BBorder.none);
  /**
   * Per-instance label used only by the time overlay.
   */
  protected BLabel timeIndexLabel = new BLabel();
  protected BBorderPane timeIndexLabelInsideBorder = new BBorderPane(timeIndexLabel, BBorder.none);

  /**
   * The alpha of 127 out of 255 makes these text and box colors translucent, so the video shows
   * through.
   */
  public static final BBrush TIME_INDEX_TEXT_BRUSH = BBrush.makeSolid(BColor.make(255, 255, 255, 127));
  public static final BBrush TIME_INDEX_BACKGROUND_BRUSH = BBrush.makeSolid(BColor.make(0, 0, 0, 127));
  public static final BBrush MESSAGE_TEXT_BRUSH = BBrush.makeSolid(BColor.make(255, 255, 255, 127));
  public static final BBrush MESSAGE_BACKGROUND_BRUSH = BBrush.makeSolid(BColor.make(3, 8, 150, 127));
  protected BVideoMultistreamPaneForView multistreamPaneForView;
  /**
   * When set, it receives the mouse and drag events this player gets. When null, drag calls do
   * nothing and dragOver returns 0.
   */
  protected BTransferWidget hostTransferWidget;

  public void paintMessage(Graphics g)
  {
    paintMessage(g, getMessage());
  }

  public void paintMessage(Graphics g, String message)
  {
    double w = this.getWidth(), h = this.getHeight();
    // Default placement is 10 pixels from the left, with the label origin 40 pixels above the
    // bottom edge.
    paintMessage(g, message, 10, 40, w, h, MESSAGE_BACKGROUND_BRUSH, MESSAGE_TEXT_BRUSH);
  }

  public static void paintMessage(Graphics g, String message, int fromLeft, int fromBottom, double playerWidth, double playerHeight, BBrush background, BBrush foreground)
  {
    // A null or empty message draws nothing and leaves the graphics state untouched.
    if ((message != null) && (message.length() > 0))
    {
      g.push();
      try
      {
        message = " " + message + " ";
        int fontSize = 20;
        BFont f = BFont.make(Theme.label().getTextFont().getName(), fontSize);

        String messageToCheckWidthUpon = message;
        // Any connecting message is measured by its longest form with all dots, so every variant
        // of it gets the same font size.
        if (message.trim().startsWith(TRIMMED_ESTABLISHING_CONNECTION_MESSAGE))
        {
          // here make sure we consider the width of the widest connecting message when showing any
          messageToCheckWidthUpon = WIDEST_CONNECTING_MESSAGE;
        }
        double messagePixelWidth = f.width(messageToCheckWidthUpon);

        // Starts at size 20 and shrinks by 2 until the text fits the full player width or size 8
        // is reached. Stepping down by 2 from 20 also stops exactly at 8.
        if (messagePixelWidth > playerWidth)
        {
          // string too long for requested font size let's shrink it a little
          while (messagePixelWidth > playerWidth)
          {
            fontSize -= 2;
            f = BFont.make(Theme.label().getTextFont().getName(), fontSize);
            messagePixelWidth = f.width(messageToCheckWidthUpon);
            if (fontSize <= 8)
            {
              // minimum font size reached
              break;
            }
          }
        }

        messageLabel.setHalign(BHalign.left);
        messageLabel.setValign(BValign.bottom);
        messageLabel.setText(message);
        messageLabel.setBackground(background);
        messageLabel.setForeground(foreground);
        messageLabel.setFont(f);
        messageLabel.computePreferredSize();
        messageLabel.setBounds(2, 2, messageLabel.getPreferredWidth(), messageLabel.getPreferredHeight());
        messageLabel.doLayout(null);
        // Integer.MIN_VALUE for fromLeft means center. A 400-pixel player with a 120-pixel label
        // gives fromLeft 200 - 60 = 140.
        if (fromLeft == Integer.MIN_VALUE)
        {
          // center it
          fromLeft = ((int)(playerWidth / 2.0)) - (int)(messageLabel.getPreferredWidth() / 2.0);
        }
        // fromBottom counts up from the bottom edge to the label origin, so larger values raise
        // the message.
        g.transform(BTransform.makeTranslate(fromLeft, (playerHeight - fromBottom)));

        // The label paints through its border pane first and the outline is stroked afterward, so
        // the stroke lies on top of the label edges.
        messageLabelInsideBorder.paint(g);

        g.setBrush(background);
        g.setPen(BPen.make(4.0, 101, 202, null));

        g.strokeRect(0, 0, messageLabel.getPreferredWidth() + 4, messageLabel.getPreferredHeight() + 4);
      }
      finally
      {
        g.pop();
      }
    }
  }

  public void paintMostRecentImage(Graphics g)
  {
    try
    {
      g.push();
      // first paint the background of the widget
      g.setBrush(getBackgroundColor().toBrush());
      g.fillRect(0, 0, this.getWidth(), this.getHeight());

      // let's determine the aspect ratio of the widget
      // and then the aspect ratio of the video stream
      // they may be different and we may need to add
      // bars to the undesired axis and center the image
      double newWidth = this.getWidth();
      double newHeight = this.getHeight();
      double currentAspectRatio = newWidth / newHeight;

      BImage cachedImage = mostRecentImage;
      double requiredAspectRatio = translateAspectRatioEnumToRatio(getAspectRatio(), cachedImage);

      // Example with the stream ratio: a 400x400 widget showing a 640x480 image gives 1.0 < 1.333,
      // so the area is 400x300 with y = 50. An 800x300 widget gives 2.667, so the area is 400x300
      // with x = 200.
      if (currentAspectRatio < requiredAspectRatio)
      {
        // widget is narrower than required, keep the width and calculate the height
        newHeight = newWidth / requiredAspectRatio;
      }
      else
      {
        // widget is wider than required, keep the height and calculate the width
        newWidth = newHeight * requiredAspectRatio;
      }

      double x = ((double)this.getWidth() - newWidth) / 2.0;
      double y = ((double)this.getHeight() - newHeight) / 2.0;

      g.translate(x, y);

      // Scaling by area size over image size fills the computed area exactly. With a 400x300 area
      // and a 640x480 image both factors are 0.625, while a fixed ratio that differs from the
      // image stretches it unevenly.
      double scaleWidth = (newWidth / (double)cachedImage.getWidth());
      double scaleHeight = (newHeight / (double)cachedImage.getHeight());
      g.transform(BTransform.makeScale(scaleWidth, scaleHeight));
      g.drawImage(cachedImage, 0, 0);
    }
    finally
    {
      g.pop();
    }
  }

  /**
   * Ordinal 0 takes the ratio from the image, and ordinal 1 from the widget, so the image fills
   * it. Ordinals 2 to 10 use fixed width-over-height values (ordinal 3 gives 4:3), and any other
   * ordinal falls back to the widget ratio.
   */
  private double translateAspectRatioEnumToRatio(BVideoAspectRatioEnum aspectRatio, BImage cachedImage)
  {
    // maps the aspect ratio enum ordinal to a width / height ratio
    switch (aspectRatio.getOrdinal())
    {
      case 0:
        return ((double)cachedImage.getWidth() / (double)cachedImage.getHeight());
      case 1:
        return (getWidth() / getHeight());
      case 2:
        return 1.15;
      case 3:
        return 1.3333333333333333;
      case 4:
        return 1.43;
      case 5:
        return 1.5;
      case 6:
        return 1.618;
      case 7:
        return 1.6666666666666667;
      case 8:
        return 1.7777777777777777;
      case 9:
        return 1.85;
      case 10:
        return 2.39;
    }
    return (getWidth() / getHeight());
  }

  @Override
  public void resetImage()
  {
    // Showing the placeholder also hides the time overlay until a new frame replaces it.
    mostRecentImage = DISCONNECTED_IMAGE;
    repaint();
  }

  public String getMessage()
  {
    return message;
  }

  @Override
  public void setMessage(String message)
  {
    this.message = message;
    // A repaint is requested only while the widget is running; otherwise the message is just
    // stored and appears on the next paint.
    if (isRunning())
    {
      repaint();
    }
  }

  @Override
  public void mouseEntered(BMouseEvent event)
  {
    // show the camera description in the status bar
    BWidgetShell shell = getShell();
    if ((shell != null) && (cameraDescription != null))
    {
      // The status text is set only when a description exists, and mouseExited clears it under the
      // same condition, so players without a description leave the status bar alone.
      shell.showStatus(cameraDescription);
    }

    // Forwarding happens before the superclass handling, here and in the other mouse handlers.
    if (hostTransferWidget != null)
      hostTransferWidget.mouseEntered(event);
    super.mouseEntered(event);
  }

  @Override
  public void mouseExited(BMouseEvent event)
  {
    // let's clear out the status mouseover message on mouse out so it is blank again
    BWidgetShell shell = getShell();
    if ((shell != null) && (cameraDescription != null))
    {
      shell.showStatus("");
    }
    if (hostTransferWidget != null)
      hostTransferWidget.mouseExited(event);
    super.mouseExited(event);
  }

  @Override
  public void mouseHover(BMouseEvent event)
  {
    if (hostTransferWidget != null)
      hostTransferWidget.mouseHover(event);
    super.mouseHover(event);
  }

  @Override
  public void mouseReleased(BMouseEvent event)
  {
    if (hostTransferWidget != null)
      hostTransferWidget.mouseReleased(event);
    super.mouseReleased(event);
  }

  public String getCameraDescription()
  {
    return cameraDescription;
  }

  public void setCameraDescription(String cameraDescription)
  {
    this.cameraDescription = cameraDescription;
  }

  @Override
  public void startDrag(BMouseEvent event, TransferContext context, DragRenderer dragRenderer)
  {
    // Drag starts are only passed on; with no host nothing happens, because the superclass is not
    // called.
    if (hostTransferWidget != null)
      hostTransferWidget.startDrag(event, context, dragRenderer);
  }

  @Override
  public void startDrag(BMouseEvent event, TransferEnvelope envelope, DragRenderer dragRenderer)
  {
    if (hostTransferWidget != null)
      hostTransferWidget.startDrag(event, envelope, dragRenderer);
  }

  @Override
  public int dragOver(TransferContext cx)
  {
    if (hostTransferWidget != null)
      return hostTransferWidget.dragOver(cx);
    return 0;
  }

  @Override
  public void dragEnter(TransferContext cx)
  {
    if (hostTransferWidget != null)
      hostTransferWidget.dragEnter(cx);
  }

  @Override
  public void dragExit(TransferContext cx)
  {
    if (hostTransferWidget != null)
      hostTransferWidget.dragExit(cx);
  }

  @Override
  public CommandArtifact drop(TransferContext cx)
    throws Exception
  {
    if (hostTransferWidget != null)
      return hostTransferWidget.drop(cx);
    return null;
  }

  public void setHostTransferWidget(BTransferWidget hostTransferWidget)
  {
    // Null stops all forwarding of mouse and drag events.
    this.hostTransferWidget = hostTransferWidget;
  }

  public TransferEnvelope getTransferData()
    throws Exception
  {
    throw new UnsupportedOperationException();
  }

  public CommandArtifact insertTransferData(TransferContext cx)
    throws Exception
  {
    throw new UnsupportedOperationException();
  }

  public CommandArtifact removeTransferData(TransferContext cx)
    throws Exception
  {
    throw new UnsupportedOperationException();
  }

  public void setMultistreamPaneForView(BVideoMultistreamPaneForView videoMultistreamPane)
  {
    this.multistreamPaneForView = videoMultistreamPane;
  }

  public BVideoMultistreamPaneForView getMultistreamPaneForView()
  {
    return multistreamPaneForView;
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  protected static final BIcon icon = BIcon.std("video.png");
  /**
   * A single mutable params object, shared by getPlaybackParams, updateVideoFrame and
   * doChangePlaybackControl.
   */
  protected BPlaybackParams playBackParams = new BPlaybackParams(); // playback settings like time index, resolution, playback type, etc.
  protected long lastUpdateTicks = 0;
  protected IVideoDecoder videoDecoder;
  protected String message;
  protected String cameraDescription;
  /**
   * Starts as the disconnected placeholder, so paintMostRecentImage has an image to scale before
   * any frame arrives.
   */
  protected BImage mostRecentImage = DISCONNECTED_IMAGE;
  /**
   * Null until the first accepted frame; read by the time overlay.
   */
  protected BAbsTime currentTimeIndex;
  public static final BImage DISCONNECTED_IMAGE = BImage.make(BIcon.make("module://videoDriver/images/VideoStreamDisconnected.png"));
  /**
   * Padded with spaces the same way paintMessage pads messages, so its measured width matches a
   * padded connecting message.
   */
  public static final String WIDEST_CONNECTING_MESSAGE = " " + VideoPlaybackSession.ESTABLISH_STREAM_MESSAGE + VideoPlaybackSession.DOTS[VideoPlaybackSession.DOTS.length - 1] + " ";
  /**
   * Trimmed so the startsWith test in paintMessage matches after the incoming message is itself
   * trimmed.
   */
  public static final String TRIMMED_ESTABLISHING_CONNECTION_MESSAGE = VideoPlaybackSession.ESTABLISH_STREAM_MESSAGE.trim();
}
