package com.tridium.maxpro.messages;

import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

/**
 * Request for camera pan and tilt over HTTP GET.
 */
public class MaxproPanTiltReq extends NHttpRequest{
    /**
     * Default constructor.
     *
     * @param addr The IP address to use for this request.
     */
    public MaxproPanTiltReq(BIpAddress addr, BMaxproCamera camera, BVideoPanTiltEnum panTiltAction)
    {
        super(addr);
        this.camera = camera;
        this.panTiltAction = panTiltAction;
    }

    /**
     * Returns the HTTP method
     */
    public String getMethod() { return "GET"; }

    /**
     * Returns the pan/tilt request uri
     */
    public String getUri()
    {
        // The URI is only the ptz.cgi path with a trailing "?"; neither camera nor panTiltAction
        // is added to it.
        StringBuffer urlBuf = initUrlRequest();

        return urlBuf.toString();
    }

    private StringBuffer initUrlRequest()
    {
        StringBuffer buf = new StringBuffer("");
        buf.append("/axis-cgi/com/ptz.cgi?");
        return buf;
    }

    BMaxproCamera camera;
    BVideoPanTiltEnum panTiltAction;
}
