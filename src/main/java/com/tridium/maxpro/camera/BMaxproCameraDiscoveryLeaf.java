package com.tridium.maxpro.camera;

import com.tridium.ndriver.discover.BINDiscoveryIcon;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discovery row for one camera; its id struct carries the cameraId and description copied from the
 * NVR response.
 */
@NiagaraType
@NiagaraProperty(
  name = "id", type = "BMaxproCameraDeviceId", defaultValue = "new BMaxproCameraDeviceId()",
  facets = {
    @Facet("SfUtil.incl(BFacets.makeInt(0,99))")
  }
)
public class BMaxproCameraDiscoveryLeaf extends BNDiscoveryLeaf implements BINDiscoveryIcon
{
  ////////////////////////////////////////////////////////////////
  // Property "id"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(0, new BMaxproCameraDeviceId(), SfUtil.incl(BFacets.makeInt(0, 99)));

  /**
   * Get the {@code id} property.
   * @see #id
   */
  public BMaxproCameraDeviceId getId() { return (BMaxproCameraDeviceId) get(id); }

  /**
   * Set the {@code id} property.
   * @see #id
   */
  public void setId(BMaxproCameraDeviceId v) { set(id, v, null); }

  //endregion Property "id"

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Type used by the discovery preferences to create leaves of this class.
  public static final Type TYPE = Sys.loadType(BMaxproCameraDiscoveryLeaf.class);

  ////////////////////////////////////////////////////////////////
// BINDiscoverable
////////////////////////////////////////////////////////////////

  @Override
  public TypeInfo[] getValidDatabaseTypes() { return VALID_DB_TYPES; }


////////////////////////////////////////////////////////////////
// BINDiscoveryObject
////////////////////////////////////////////////////////////////

  @Override
  public String getDiscoveryName() { return SlotPath.escape(getId().getDescription()); }

  // Every discovered camera shows the same shared camera icon.
  @Override
  public BIcon getDiscoveryIcon() { return DISCOVERY_CAMERA_ICON; }

////////////////////////////////////////////////////////////////
// BINDiscoveryLeaf
////////////////////////////////////////////////////////////////

  /**
   * Return true if existing target is associated with this
   * object if so we will not supply an add option for the object.
   */
  @Override
  public boolean isExisting(BComponent target)
  {
    // Only BMaxproCamera targets can match; any other component is treated as new, so an add
    // option is offered.
    if (!(target instanceof BMaxproCamera)) return false;

    // Assumes a BMaxproCamera always holds a BMaxproCameraDeviceId; another id type throws
    // ClassCastException.
    BMaxproCameraDeviceId cid = (BMaxproCameraDeviceId)((BMaxproCamera)target).getVideoDeviceId();
    // Matching uses cameraId only, so a renamed camera is still recognized as existing.
    return cid.getCameraId() == getId().getCameraId();
  }

  /**
   * This is callback is invoked when discovered objects is being added
   * to the database and an existing target needs updated.  Leaf
   * object must implement the update logic.
   */
  @Override
  public void updateTarget(BComponent target)
  {
    // The target is cast without a type check; callers must pass a BMaxproCamera, matching
    // VALID_DB_TYPES.
    BMaxproCamera dcam = (BMaxproCamera)target;
    BMaxproCameraDeviceId cid = (BMaxproCameraDeviceId)dcam.getVideoDeviceId();

    // Description is copied before the id, so both fields are refreshed from the NVR on update.
    cid.setDescription(getId().getDescription());
    cid.setCameraId(getId().getCameraId());
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BIcon DISCOVERY_CAMERA_ICON = BIcon.make("module://videoDriver/icons/camera.png");
  // Restricts discovered cameras to being added as BMaxproCamera components.
  public static final TypeInfo[] VALID_DB_TYPES = new TypeInfo[] { BMaxproCamera.TYPE.getTypeInfo() };
}
