package com.tridium.jx.browser;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

public final class JxBrowserUtil
{
  private JxBrowserUtil()
  {
    // Prevent instantiation
  }

  public static final String WORKBENCH_HOST = "https://workbench/";


  //region Intercepts
  public static InterceptUrlRequestCallback.Response sendHtml(String html, InterceptUrlRequestCallback.Params params)
  {
    // Content-Type carries no charset, so the browser must infer the encoding of the bytes written
    // below.
    UrlRequestJob job = params.newUrlRequestJob(
        UrlRequestJob.Options.newBuilder(HttpStatus.OK).addHttpHeader(HttpHeader.of("Content-Type", "text/html")).build());
    job.write(html.getBytes());
    // The job is completed right after one write, so the whole body must be in html.
    job.complete();
    return InterceptUrlRequestCallback.Response.intercept(job);
  }

  public static InterceptUrlRequestCallback.Response sendStatus(HttpStatus httpStatus, InterceptUrlRequestCallback.Params params)
  {
    // No body is written; the response is just the status with no added headers.
    UrlRequestJob job = params.newUrlRequestJob(UrlRequestJob.Options.newBuilder(httpStatus).build());
    job.complete();
    return InterceptUrlRequestCallback.Response.intercept(job);
  }
  //endregion Intercepts

  /**
   * Whether the given URL represents some similar form of an "empty" URL,
   * such as null, "", "about:blank" or a Workbench URL.
   */
  public static boolean isEmptyLocation(String location)
  {
    // The null test must stay first, or the calls that follow would throw on null.
    return location == null ||
           location.isEmpty() ||
           "about:blank".equals(location) ||
           // Also don't handle Workbench URLs
           location.startsWith(WORKBENCH_HOST);
  }

}
