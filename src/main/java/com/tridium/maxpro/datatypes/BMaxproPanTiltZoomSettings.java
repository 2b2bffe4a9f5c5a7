package com.tridium.maxpro.datatypes;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Pan, tilt and zoom step amounts for slow, medium and fast moves, each limited to the range 0 to
 * 100 in editors.
 */
@NiagaraType
@NiagaraProperties(
  {
    // The defaults for each axis are 3 for slow, 40 for medium and 90 for fast; keeping slow below
    // medium below fast is a convention only, since nothing enforces the order.
    @NiagaraProperty(
      name = "panDegreesSlow", type = "int", defaultValue = "3",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "panDegreesMedium", type = "int", defaultValue = "40",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "panDegreesFast", type = "int", defaultValue = "90",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "tiltDegreesSlow", type = "int", defaultValue = "3",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "tiltDegreesMedium", type = "int", defaultValue = "40",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "tiltDegreesFast", type = "int", defaultValue = "90",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "zoomIndexSlow", type = "int", defaultValue = "3",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "zoomIndexMedium", type = "int", defaultValue = "40",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    ),
    @NiagaraProperty(
      name = "zoomIndexFast", type = "int", defaultValue = "90",
      facets = { @Facet("BFacets.make( BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100))") }
    )
}
)
public class BMaxproPanTiltZoomSettings extends BStruct
{
  ////////////////////////////////////////////////////////////////
  // Property "panDegreesSlow"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code panDegreesSlow} property.
   * @see #getPanDegreesSlow
   * @see #setPanDegreesSlow
   */
  public static final Property panDegreesSlow = newProperty(0, 3, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code panDegreesSlow} property.
   * @see #panDegreesSlow
   */
  public int getPanDegreesSlow() { return getInt(panDegreesSlow); }

  /**
   * Set the {@code panDegreesSlow} property.
   * @see #panDegreesSlow
   */
  public void setPanDegreesSlow(int v) { setInt(panDegreesSlow, v, null); }

  //endregion Property "panDegreesSlow"

  ////////////////////////////////////////////////////////////////
  // Property "panDegreesMedium"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code panDegreesMedium} property.
   * @see #getPanDegreesMedium
   * @see #setPanDegreesMedium
   */
  public static final Property panDegreesMedium = newProperty(0, 40, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code panDegreesMedium} property.
   * @see #panDegreesMedium
   */
  public int getPanDegreesMedium() { return getInt(panDegreesMedium); }

  /**
   * Set the {@code panDegreesMedium} property.
   * @see #panDegreesMedium
   */
  public void setPanDegreesMedium(int v) { setInt(panDegreesMedium, v, null); }

  //endregion Property "panDegreesMedium"

  ////////////////////////////////////////////////////////////////
  // Property "panDegreesFast"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code panDegreesFast} property.
   * @see #getPanDegreesFast
   * @see #setPanDegreesFast
   */
  public static final Property panDegreesFast = newProperty(0, 90, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code panDegreesFast} property.
   * @see #panDegreesFast
   */
  public int getPanDegreesFast() { return getInt(panDegreesFast); }

  /**
   * Set the {@code panDegreesFast} property.
   * @see #panDegreesFast
   */
  public void setPanDegreesFast(int v) { setInt(panDegreesFast, v, null); }

  //endregion Property "panDegreesFast"

  ////////////////////////////////////////////////////////////////
  // Property "tiltDegreesSlow"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code tiltDegreesSlow} property.
   * @see #getTiltDegreesSlow
   * @see #setTiltDegreesSlow
   */
  public static final Property tiltDegreesSlow = newProperty(0, 3, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code tiltDegreesSlow} property.
   * @see #tiltDegreesSlow
   */
  public int getTiltDegreesSlow() { return getInt(tiltDegreesSlow); }

  /**
   * Set the {@code tiltDegreesSlow} property.
   * @see #tiltDegreesSlow
   */
  public void setTiltDegreesSlow(int v) { setInt(tiltDegreesSlow, v, null); }

  //endregion Property "tiltDegreesSlow"

  ////////////////////////////////////////////////////////////////
  // Property "tiltDegreesMedium"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code tiltDegreesMedium} property.
   * @see #getTiltDegreesMedium
   * @see #setTiltDegreesMedium
   */
  public static final Property tiltDegreesMedium = newProperty(0, 40, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code tiltDegreesMedium} property.
   * @see #tiltDegreesMedium
   */
  public int getTiltDegreesMedium() { return getInt(tiltDegreesMedium); }

  /**
   * Set the {@code tiltDegreesMedium} property.
   * @see #tiltDegreesMedium
   */
  public void setTiltDegreesMedium(int v) { setInt(tiltDegreesMedium, v, null); }

  //endregion Property "tiltDegreesMedium"

  ////////////////////////////////////////////////////////////////
  // Property "tiltDegreesFast"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code tiltDegreesFast} property.
   * @see #getTiltDegreesFast
   * @see #setTiltDegreesFast
   */
  public static final Property tiltDegreesFast = newProperty(0, 90, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code tiltDegreesFast} property.
   * @see #tiltDegreesFast
   */
  public int getTiltDegreesFast() { return getInt(tiltDegreesFast); }

  /**
   * Set the {@code tiltDegreesFast} property.
   * @see #tiltDegreesFast
   */
  public void setTiltDegreesFast(int v) { setInt(tiltDegreesFast, v, null); }

  //endregion Property "tiltDegreesFast"

  ////////////////////////////////////////////////////////////////
  // Property "zoomIndexSlow"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code zoomIndexSlow} property.
   * @see #getZoomIndexSlow
   * @see #setZoomIndexSlow
   */
  public static final Property zoomIndexSlow = newProperty(0, 3, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code zoomIndexSlow} property.
   * @see #zoomIndexSlow
   */
  public int getZoomIndexSlow() { return getInt(zoomIndexSlow); }

  /**
   * Set the {@code zoomIndexSlow} property.
   * @see #zoomIndexSlow
   */
  public void setZoomIndexSlow(int v) { setInt(zoomIndexSlow, v, null); }

  //endregion Property "zoomIndexSlow"

  ////////////////////////////////////////////////////////////////
  // Property "zoomIndexMedium"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code zoomIndexMedium} property.
   * @see #getZoomIndexMedium
   * @see #setZoomIndexMedium
   */
  public static final Property zoomIndexMedium = newProperty(0, 40, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code zoomIndexMedium} property.
   * @see #zoomIndexMedium
   */
  public int getZoomIndexMedium() { return getInt(zoomIndexMedium); }

  /**
   * Set the {@code zoomIndexMedium} property.
   * @see #zoomIndexMedium
   */
  public void setZoomIndexMedium(int v) { setInt(zoomIndexMedium, v, null); }

  //endregion Property "zoomIndexMedium"

  ////////////////////////////////////////////////////////////////
  // Property "zoomIndexFast"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code zoomIndexFast} property.
   * @see #getZoomIndexFast
   * @see #setZoomIndexFast
   */
  public static final Property zoomIndexFast = newProperty(0, 90, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100)));

  /**
   * Get the {@code zoomIndexFast} property.
   * @see #zoomIndexFast
   */
  public int getZoomIndexFast() { return getInt(zoomIndexFast); }

  /**
   * Set the {@code zoomIndexFast} property.
   * @see #zoomIndexFast
   */
  public void setZoomIndexFast(int v) { setInt(zoomIndexFast, v, null); }

  //endregion Property "zoomIndexFast"

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Type registration for the PTZ settings struct.
  public static final Type TYPE = Sys.loadType(BMaxproPanTiltZoomSettings.class);

}
