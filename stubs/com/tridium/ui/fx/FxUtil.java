// Stand-in for the framework's JavaFX helpers (com.tridium.ui.fx): the theme's images by name. The
// theme is the framework's and not in this tree: each image is a blank 16x16 placeholder.
package com.tridium.ui.fx;

import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;

public final class FxUtil
{
  public static ImageView getImage(String name) { return new ImageView(new WritableImage(16, 16)); }

  private FxUtil() {}
}
