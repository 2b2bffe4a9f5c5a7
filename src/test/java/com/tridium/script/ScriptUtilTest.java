package com.tridium.script;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.Test;

/** Field lookup on a component as a BQL path makes it: properties first, then bean getters. */
class ScriptUtilTest
{
  @Test void propertiesThenGetters() throws Exception
  {
    BComponent parent = new BComponent();
    BFolder f = new BFolder();
    parent.add("pump", f);
    f.add("speed", BInteger.make(5));

    // "speed" is a dynamic property of the folder: it resolves as a property and is not reusable.
    ScriptField speed = ScriptUtil.getField(f, "speed");
    assertTrue(speed.isProperty());
    assertFalse(speed.isReusable());
    assertEquals(BInteger.make(5), speed.scriptGet(f, null));

    // "name" is no property, so lookup falls back to the getter, which reads the slot name under
    // the parent.
    ScriptField name = ScriptUtil.getField(f, "name");
    assertFalse(name.isProperty());
    assertEquals("pump", name.scriptGet(f, null));
    assertEquals("Display Name", ScriptUtil.getField(f, "displayName").scriptDisplayName(f, null));

    // The class's field list holds the getter-backed fields only; the dynamic "speed" is absent.
    List<String> op = Arrays.stream(ScriptUtil.getScriptFields(BFolder.class).getFields(f, true))
      .map(ScriptField::scriptName).collect(Collectors.toList());
    assertTrue(op.contains("name"));
    assertFalse(op.contains("speed"));
  }
}
