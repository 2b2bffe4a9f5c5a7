// Stand-in for the framework's font: name, size, bold (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont extends BSimple
{
  public static BFont make(String name, double size, boolean bold) { return new BFont(name, size, bold); }
  public static final int BOLD = 1, ITALIC = 4;
  /**
   * This stub keeps only the BOLD bit and drops ITALIC. The framework's BFont keeps italic.
   */
  public static BFont make(String name, double size, int style) { return new BFont(name, size, (style & BOLD) != 0); }
  public static BFont make(String name, double size) { return new BFont(name, size, false); }
  /** A font from its text, "bold 12pt Tahoma". */
  public static BFont make(String s) { return (BFont)DEFAULT.decodeFromString(s); }
  /** Text metrics of a plain fixed-width face: ascent 0.8, descent 0.2, each char 0.6 of the size. */
  public double getAscent() { return size * 0.8; }
  public double getDescent() { return size * 0.2; }
  public double getHeight() { return size; }
  public double width(String s) { return s.length() * size * 0.6; }
  public double width(char[] c, int offset, int length) { return length * size * 0.6; }
  /** The font with the style bits given (bold kept; no other style is drawn). */
  public static BFont make(BFont font, int style) { return new BFont(font.name, font.size, (style & BOLD) != 0); }
  public boolean isNull() { return name.isEmpty(); }
  private BFont(String name, double size, boolean bold) { this.name = name; this.size = size; this.bold = bold; }

  public String getName() { return name; }
  public double getSize() { return size; }
  public boolean isBold() { return bold; }

  /** "bold 12.0pt sans-serif". */
  public String encodeToString() { return (bold ? "bold " : "") + size + "pt " + name; }
  public BObject decodeFromString(String s)
  {
    boolean b = s.startsWith("bold ");
    String[] p = (b ? s.substring(5) : s).split("pt ", 2);
    return make(p[1], Double.parseDouble(p[0]), b);
  }

  private final String name;
  private final double size;
  private final boolean bold;
  public static final BFont DEFAULT = make("sans-serif", 12, false);
  public static final BFont NULL = make("", 0, false);
  public static final Type TYPE = Sys.loadType(BFont.class);
  public Type getType() { return TYPE; }
}
