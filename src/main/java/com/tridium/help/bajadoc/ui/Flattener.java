/*
 * Builds a copy of a ClassDoc whose member lists also include members inherited from its
 * supertypes. flatten first records the target's own members, then walks its superclass and
 * interfaces. For each supertype, it finds the type's entry in the bajadoc index, parses that
 * file, and recurses into the supertype's own superclass and interfaces. Members go into one map
 * per kind, keyed by anchor, so the first member registered for an anchor is kept, and later ones
 * can only supply its missing description. The maps are instance fields and are never cleared, so
 * state carries over across calls on one instance.
 */
package com.tridium.help.bajadoc.ui;

import com.tridium.help.BajadocIndex;
import com.tridium.help.bajadoc.ActionDoc;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.FieldDoc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.MemberDoc;
import com.tridium.help.bajadoc.MethodDoc;
import com.tridium.help.bajadoc.PropertyDoc;
import com.tridium.help.bajadoc.TopicDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;

import java.util.HashMap;
import java.util.Optional;

import javax.baja.file.BIFile;

public class Flattener
{
  public ClassDoc flatten(ClassDoc cls)
    throws Exception
  {
    target = cls;
    // The target's own members are registered before any inherited ones, so its versions win on
    // anchor clashes.
    register(cls);
    register(cls.superClass());
    JavaType[] interfaces = cls.interfaces();
    for (JavaType i : interfaces)
      register(i);

    // Metadata, constructors and supertypes are copied from the target unchanged; only the member
    // arrays are replaced with the merged map values, in HashMap iteration order.
    return new ClassDoc(cls.module(), cls.profile(), cls.name(), cls.packageName(), cls.docModule(), cls.modifiers(), cls.superClass(), cls.interfaces(),
                        cls.typeParams(), cls.ancestors(), cls.extenders(), cls.implementors(),
                        properties.values().toArray(new PropertyDoc[properties.size()]),
                        actions.values().toArray(new ActionDoc[actions.size()]),
                        topics.values().toArray(new TopicDoc[topics.size()]),
                        fields.values().toArray(new FieldDoc[fields.size()]),
                        enums.values().toArray(new FieldDoc[enums.size()]),
                        cls.constructors(),
                        methods.values().toArray(new MethodDoc[methods.size()]),
                        ClassDoc.none, cls.classCategory(), cls.isInnerClass(), cls.description(), cls.tags(), cls.annotations());
  }

  private boolean register(JavaType type)
    throws Exception
  {
    if (type == null)
      return false;

    String qName = type.qualifiedName();
    // Marking the name before resolving means a type that fails to resolve, or is reached again
    // through another path, is not looked up a second time.
    if (types.get(qName) != null)
      return false;
    types.put(qName, "marker");

    BIFile file;
    try
      {
      // A type with no index entry is skipped quietly.
      BajadocIndex.Entry entry = BajadocIndex.instance().getFirstEntry(qName, Optional.empty());
      if (entry == null)
        return false;
      // Any failure while resolving the entry's ord prints a warning and skips the type without
      // failing the whole flatten.
      file = (BIFile)entry.toOrd().resolve().get();
      }
    catch(Exception e)
      {
      System.out.println("WARNING: Cannot resolve: "+type.qualifiedName());
      return false;
      }

    // The parse result is cast to ClassDoc.
    ClassDoc cls = (ClassDoc)new BajadocParser().parse(file);
    // This runs depth-first: the whole superclass chain, including the interfaces of each
    // superclass, is registered before the target's own interfaces, so a superclass member takes
    // precedence over an interface member with the same anchor.
    register(cls);
    register(cls.superClass());
    JavaType[] interfaces = cls.interfaces();
    for (JavaType i : interfaces)
      register(i);
    return true;
  }

  private void register(ClassDoc cls)
  {
    for (PropertyDoc p : cls.properties())
      register(p, properties);

    for (ActionDoc a : cls.actions())
      register(a, actions);

    for (TopicDoc t : cls.topics())
      register(t, topics);

    for (MethodDoc m : cls.methods())
      register(m, methods);

    for (FieldDoc f : cls.fields())
      register(f, fields);

    for (FieldDoc e : cls.enumConstants())
      register(e, enums);
  }

  /**
   * The anchor is the identity key, so an overriding method and the method it overrides collapse
   * into one entry. The kept entry is changed in place: if its description is empty, or its first
   * part's text has length 1, it takes the later member's description.
   */
  private static void register(MemberDoc member, HashMap<String,MemberDoc> list)
  {
    String anchor = member.anchor();
    MemberDoc dup = list.get(anchor);
    if (dup != null)
    {
      // Fill in empty descriptions
      if (dup.description().length == 0 || dup.description()[0].text().length() == 1)
        dup.setDescription(member.description());
    }
    else
      list.put(anchor, member);
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  ClassDoc target;
  /**
   * Used as a set of visited qualified names; the value is only a non-null marker.
   */
  HashMap<String,String> types = new HashMap<String,String>();
  HashMap<String,MemberDoc> properties = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> actions = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> topics = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> fields = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> enums = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> methods = new HashMap<String,MemberDoc>();
}
