// Stand-in for the framework's JavaFX widget layer (com.tridium.ui.fx): a workbench widget whose
// content is a JavaFX node. The first one made starts the JavaFX toolkit (OpenJFX), as the workbench
// does on its screen; here headless: the Monocle glass platform with software rendering.
package com.tridium.ui.fx;

import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.Node;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BFxWidget extends BWidget
{
  protected BFxWidget() { startToolkit(); }

  public abstract Node createNode();

  private static synchronized void startToolkit()
  {
    if (started) return;
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    CountDownLatch up = new CountDownLatch(1);
    Platform.startup(up::countDown);
    try { up.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    Platform.setImplicitExit(false);
    started = true;
  }
  private static boolean started;

  public static final Type TYPE = Sys.loadType(BFxWidget.class);
  public Type getType() { return TYPE; }
}
