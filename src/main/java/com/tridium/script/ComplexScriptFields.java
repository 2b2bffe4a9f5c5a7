/*
 * Exposes the slot properties of a BComplex target to scripts, on top of the fields that
 * ScriptFields reflects from the class. A property lookup by name comes first and falls back to
 * the reflected map. When listing, each property replaces any reflected field with the same name.
 * With operatorOnly, only fields whose flags carry the 0x100 operator bit are kept.
 */
package com.tridium.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.sys.BComplex;
import javax.baja.sys.Property;

/**
 * This class provides script field info for BComplex.
 */
public class ComplexScriptFields extends ScriptFields {

  public ComplexScriptFields(Class<?> cls) { super(cls); }

  public ScriptField getField(Object target, String name) {
    BComplex c = (BComplex)target;
    Property prop = c.getProperty(name);
    if (prop == null) {
      return super.getField(target, name);
    }
    else {
      return new PropertyField(prop);
    }
  }

  public ScriptField[] getFields(Object target, boolean operatorOnly) {
    BComplex c = (BComplex)target;
    // A shallow copy of the shared map, so that this target's properties never leak into the
    // per-class map that other targets reuse.
    HashMap<String, ScriptField> temp = (HashMap<String, ScriptField>) scriptFields.clone();

    Property[] props = c.getPropertiesArray();
    for(int i=0; i<props.length; ++i) {
      temp.put(props[i].getName(), new PropertyField(props[i]));
    }
    if(!operatorOnly) return temp.values().toArray(new ScriptField[temp.size()]);

    ArrayList<ScriptField> opFields= new ArrayList<ScriptField>(temp.size());
    for (Iterator<ScriptField> i = temp.values().iterator(); i.hasNext(); ) {
      ScriptField field = i.next();
      int flags = field.scriptFlags(target);
      if ((flags & 0x100) != 0)  opFields.add(field);
    }
    return opFields.toArray(new ScriptField[opFields.size()]);
  }

}
