package com.tridium.help.bajadoc;

import java.lang.reflect.Modifier;

/**
 * The documentation of a class, interface or enum: where it is documented (module, profile, doc
 * module), its declaration, its relatives and its members, slots first.
 */
public class ClassDoc
  extends Doc
{
  /**
   * Arrays are stored by reference, not copied. HtmlCompiler reads the lengths of interfaces,
   * extenders, implementors, tags and the member arrays, so none of them may be null.
   */
  public ClassDoc(String module, String profile, String name, String packageName, String docModule, int modifiers,
                  JavaType superClass, JavaType[] interfaces, JavaType[] typeParams, JavaType[] ancestors,
                  JavaType[] extenders, JavaType[] implementors, PropertyDoc[] properties, ActionDoc[] actions,
                  TopicDoc[] topics, FieldDoc[] fields, FieldDoc[] enumConstants, MethodDoc[] constructors,
                  MethodDoc[] methods, ClassDoc[] innerClasses, String classCategory, boolean innerClass,
                  DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(description);
    this.module = module;
    this.profile = profile;
    this.name = name;
    this.packageName = packageName;
    this.docModule = docModule;
    this.modifiers = modifiers;
    this.superClass = superClass;
    this.interfaces = interfaces;
    this.typeParams = typeParams;
    this.ancestors = ancestors;
    this.extenders = extenders;
    this.implementors = implementors;
    this.properties = properties;
    this.actions = actions;
    this.topics = topics;
    this.fields = fields;
    this.enumConstants = enumConstants;
    this.constructors = constructors;
    this.methods = methods;
    this.innerClasses = innerClasses;
    this.classCategory = classCategory;
    this.innerClass = innerClass;
    this.tags = tags;
    this.annotations = annotations;
  }

  public String module() { return module; }
  public String profile() { return profile; }
  public String name() { return name; }
  public String packageName() { return packageName; }
  /**
   * A null or empty package gives the simple name alone, e.g. "Foo" rather than ".Foo".
   */
  public String qualifiedName() { return packageName == null || packageName.isEmpty() ? name : packageName + "." + name; }
  public String docModule() { return docModule; }
  public int modifiers() { return modifiers; }
  /**
   * Modifier bits print in Modifier's fixed order, e.g. "public abstract". Zero gives an empty
   * string.
   */
  public String modifiersString() { return Modifier.toString(modifiers); }
  public JavaType superClass() { return superClass; }
  public JavaType[] interfaces() { return interfaces; }
  public JavaType[] typeParams() { return typeParams; }
  public JavaType[] ancestors() { return ancestors; }
  public JavaType[] extenders() { return extenders; }
  public JavaType[] implementors() { return implementors; }
  public PropertyDoc[] properties() { return properties; }
  public ActionDoc[] actions() { return actions; }
  public TopicDoc[] topics() { return topics; }
  public FieldDoc[] fields() { return fields; }
  public FieldDoc[] enumConstants() { return enumConstants; }
  public MethodDoc[] constructors() { return constructors; }
  public MethodDoc[] methods() { return methods; }
  public ClassDoc[] innerClasses() { return innerClasses; }
  /** "class", "interface" or "enum". */
  public String classCategory() { return classCategory; }
  public boolean isInnerClass() { return innerClass; }
  public Tag[] tags() { return tags; }
  public Annotation[] annotations() { return annotations; }

  /** No inner classes. */
  public static final ClassDoc[] none = new ClassDoc[0];

  private final String module, profile, name, packageName, docModule, classCategory;
  private final int modifiers;
  private final JavaType superClass;
  private final JavaType[] interfaces, typeParams, ancestors, extenders, implementors;
  private final PropertyDoc[] properties;
  private final ActionDoc[] actions;
  private final TopicDoc[] topics;
  private final FieldDoc[] fields, enumConstants;
  private final MethodDoc[] constructors, methods;
  private final ClassDoc[] innerClasses;
  private final boolean innerClass;
  private final Tag[] tags;
  private final Annotation[] annotations;
}
