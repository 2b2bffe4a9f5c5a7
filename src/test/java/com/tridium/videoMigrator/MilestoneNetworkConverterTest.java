package com.tridium.videoMigrator;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceExt;

import javax.baja.util.BFolder;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.junit.jupiter.api.Test;

/** A camera extension's bog element renumbered, then its decoded cameras given their Guids. */
class MilestoneNetworkConverterTest
{
  static String camera(String name, int id)
  {
    // The cameraId value sits three levels down: camera, then videoDeviceId, then cameraId.
    return "<p n='" + name + "' t='nms:MilestoneCamera'><p n='videoDeviceId' t='nms:MilestoneCameraDeviceId'>"
      + "<p n='cameraId' v='" + id + "'/></p></p>";
  }

  @Test void renumbersCamerasAndCopiesGuids() throws Exception
  {
    // Camera a (7) sits directly in ext, b (3) in folder f, and c (9) in folder g inside f.
    XElem x = XParser.make("<p n='ext' t='nms:MilestoneCameraDeviceExt'>" + camera("a", 7) + "<p n='f' t='nvideo:CameraFolder'>"
      + camera("b", 3) + "<p n='g' t='nvideo:CameraFolder'>" + camera("c", 9) + "</p></p></p>").parse();
    BMilestoneNetworkConverter conv = new BMilestoneNetworkConverter();
    // The element is edited in place and returned as the same object.
    assertSame(x, conv.convertXElem(x, "nmilestone:MilestoneCameraDeviceExt", null));
    XElem f = x.elems()[1];
    assertEquals("0", x.elems()[0].elems()[0].elems()[0].get("v"));
    assertEquals("1", f.elems()[0].elems()[0].elems()[0].get("v"));
    // a and b are renumbered 0 and 1 in document order; c, two folders deep, keeps 9.
    assertEquals("9", f.elems()[1].elems()[0].elems()[0].elems()[0].get("v"));
    // A type other than the camera extension gives null.
    assertNull(conv.convertXElem(x, "nmilestone:Other", null));

    BMilestoneCameraDeviceExt ext = new BMilestoneCameraDeviceExt();
    BMilestoneCamera cam = new BMilestoneCamera();
    cam.setMilestoneGuid("6b1c0d2e");
    BFolder folder = new BFolder();
    folder.add("cam", cam);
    ext.add("folder", folder);
    // The Guid is found on a camera nested in a folder under the extension.
    conv.convertComplex(null, null, ext, null);
    assertEquals("6b1c0d2e", cam.getVideoDeviceId().getCameraGuid());
  }
}
