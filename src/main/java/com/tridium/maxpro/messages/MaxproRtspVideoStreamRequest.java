/*
 * Wraps an RTSP connection to a Maxpro camera as a video stream. getUri picks either the camera's
 * custom RTSP URL or its default one. makeVideoStream stops any earlier connection and opens a new
 * one only when the URI is non-empty and both ports are non-zero. It then connects, starts
 * playback and returns an IVideoStream backed by that connection. videoConnection is shared by
 * this request and every stream it returns, so a later makeVideoStream call replaces the
 * connection that an earlier stream reads from.
 */
package com.tridium.maxpro.messages;

import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.rtsp.RtspConnection;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.LocalizableRuntimeException;

public class MaxproRtspVideoStreamRequest extends NHttpRequest{
    public MaxproRtspVideoStreamRequest(BIpAddress addr, BMaxproCamera camera, BPlaybackParams playbackParams)
    {
        super(addr);
        this.camera = camera;
        this.playbackParams = playbackParams;
    }

    /**
     * Allows 30000 ms for a response and does not retry.
     */
    public int getResponseTimeOut() { return 30000; }
    public int getRetryCount() { return 0; }

    /**
     * Returns the HTTP method
     */
    public String getMethod() { return "GET"; }

    /**
     * Returns the RTSP stream uri, custom or default
     */
    public String getUri()
    {
        if(camera.getUseCustomRtspUrl())
            return camera.getCustomRtspStreamUrl();
        else
            return camera.getRtspStreamUrl();
    }

    /**
     * Returns false for every input stream without reading it.
     */
    public boolean processRtspStream(InputStream readStream) {return false;}

    /**
     * Opens an RTSP connection and wraps it in a video stream
     * @return the video stream, or null on failure
     */
    public IVideoStream makeVideoStream()
    {
        try
        {
            // Stops the previous connection first, so a request holds at most one live RTSP
            // connection.
            if(videoConnection != null)
            {
                videoConnection.stop();
                videoConnection = null;
            }
            // For example, a control port of 0 leaves videoConnection null, which leads to the
            // exception below, so the method returns null.
            if(!"".equals(getUri()) && camera.getControlPort() != 0 && camera.getDataPort() != 0)
            {
                videoConnection = new RtspConnection(getUri(),camera.getControlPort(),camera.getDataPort(),camera.getUseTcpTransport());
            }
            if(videoConnection == null)
                throw new LocalizableRuntimeException("maxpro", "Please fill all the credentials");

            // getParameterString returns an empty string, so the connection is made with no extra
            // parameters.
            videoConnection.connect(getParameterString());
            videoConnection.play();
        }
        catch(Exception e)
        {

            if(log.isLoggable(Level.ALL))
                log.log(Level.SEVERE, "Exception in makeVideoStream()", e);

            // Callers must check for null, which covers missing settings as well as connect or
            // play failures.
            return null;
        }

        return new IVideoStream()
        {
                @Override
                public void closeVideoStream() throws IOException {
                    try {
                    	// Closes the camera's RTSP stream ID before stopping the connection;
                    	// failures in either step are logged, not thrown.
                    	camera.closeStream(camera.getRtspStreadId());
                        if (videoConnection != null) videoConnection.stop();
                    } catch (Exception e) {
                        log.log(Level.SEVERE, "Failed to close video stream", e);
                    }
                }

                @Override
                public InputStream getInputStream() {
                    try {
                        // Reads the shared field at call time, so it uses whichever connection the
                        // latest makeVideoStream call opened.
                        return videoConnection.getInputStream();
                    }
                    catch (IOException ioe) {
                        log.log(Level.SEVERE, "Failed to get video input stream", ioe);
                        // The IOException is rethrown wrapped in an unchecked BajaRuntimeException
                        // after logging.
                        throw new BajaRuntimeException(ioe);
                    }
                }

                @Override
                public BPlaybackParams getPlaybackParams() {
                    // Returns the request's current field, so a later setPlaybackParams call
                    // changes what existing streams report.
                    return playbackParams;
                }
            };
    }

    public void setPlaybackParams(BPlaybackParams playbackParams)
    {
        this.playbackParams = playbackParams;
    }
    public void setVideoDestination(IVideoDestination videoDestination)
    {
        this.videoDestination = videoDestination;

    }
    public IVideoDestination getVideoDestination()
    {
        return videoDestination;
    }
    public BIVideoSource getVideoSource()
    {
        return videoSource;
    }

    public void setVideoSource(BIVideoSource videoSource)
    {
        this.videoSource = videoSource;
    }

    public String getParameterString()
    {
        return "";
    }

    private final static Logger log = Logger.getLogger("maxpro.MaxproRtspVideoStreamRequest");
    BMaxproCamera camera;
    BPlaybackParams playbackParams;
    /**
     * Public and shared with the returned streams; replacing or stopping it affects every stream
     * built from this request.
     */
    public RtspConnection videoConnection;
    protected IVideoDestination videoDestination;
    protected BIVideoSource videoSource;
}
