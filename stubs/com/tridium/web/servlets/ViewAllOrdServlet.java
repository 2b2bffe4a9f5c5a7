// Stand-in for the framework's ord servlet's setting (com.tridium.web.servlets): whether px views
// are shown through their ux media (system property niagara.web.preferUxMedia, default false).
package com.tridium.web.servlets;

public final class ViewAllOrdServlet
{
  private ViewAllOrdServlet() {}

  public static final boolean PREFER_UX_MEDIA = Boolean.getBoolean("niagara.web.preferUxMedia");
}
