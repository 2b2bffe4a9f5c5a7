/*
 * Creates the bajadoc viewer's commands and places them in its view menu and toolbar. The commands
 * are built in init rather than in the constructor, because each one asks the viewer for its
 * shell; until init runs, the command fields are null. The two toggles save their state to the
 * shared BBajadocOptions and make the viewer recompile. The expand and collapse commands run
 * scripts in the page. The dependencies command uses reflection to collect the types named by the
 * viewed class's public and protected members, together with their supertypes and the Niagara
 * modules that hold them. It shows both lists in tables inside a dialog.
 */
package com.tridium.help.bajadoc.ui;

import com.tridium.help.bajadoc.ClassDoc;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;

public class BajadocCommands
{
  public BajadocCommands(BBajadocViewer viewer)
  {
    this.viewer = viewer;
  }

  /**
   * The viewer calls this on every doLoadValue, so each load replaces every command object, and
   * the toggles re-read their stored options.
   */
  public void init()
  {
    bajaOnly = new BajaOnlyToggle();
    flatten = new FlattenToggle();
    expandAll = new ExpandAll(true);
    collapseAll = new ExpandAll(false);
    depends = new Depends();
  }

  /**
   * The view menu.
   */
  public BMenu getViewMenu()
  {
    BMenu menu = UiLexicon.bajaui().buildMenu("menu.bajadoc.label");
    menu.add("bajaOnly", bajaOnly);
    menu.add("flatten", flatten);
    menu.add("expandAll", expandAll);
    menu.add("collapseAll", collapseAll);
    // The separator sets the dependencies command apart from the display commands above it.
    menu.add("sep0", new BSeparator());
    menu.add("depends", depends);
    return menu;
  }
  
  public void updateToolBar(BToolBar bar)
  {
    // The toolbar gets the two toggles and depends, but not the expand and collapse commands.
    bar.add("bajaOnly", bajaOnly);
    bar.add("flatten", flatten);
    bar.add("depends", depends);
  }

  public class BajadocToggle
    extends ToggleCommand
  {
    public BajadocToggle(String keyBase)
    {
      // Labels and icons are looked up under keyBase in the bajaui module, not this one.
      super(viewer.getShell(), UiLexicon.bajaui().module, keyBase);
    }
  }

  public class BajadocCommand
    extends Command
  {
    public BajadocCommand(String keyBase)
    {
      super(viewer.getShell(), UiLexicon.bajaui().module, keyBase);
    }
  }

  public class BajaOnlyToggle
    extends BajadocToggle
  {
    public BajaOnlyToggle()
    {
      super("commands.bajadoc.bajaOnly");
      // The starting check state comes from the stored option, so a new command object matches the
      // last saved choice.
      setSelected(BBajadocOptions.make().getShowBajaOnly());
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      super.doInvoke();   // this does toggle the checkbox
      // isSelected is read after the base call has flipped the state; the new value is saved first
      // and then used by the recompile in reloadViewer.
      BBajadocOptions.make().setShowBajaOnly(isSelected());
      viewer.reloadViewer();
      return null;
    }
  }

  public class FlattenToggle
    extends BajadocToggle
  {
    public FlattenToggle()
    {
      super("commands.bajadoc.flatten");
      setSelected(BBajadocOptions.make().getFlattenInheritance());
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      super.doInvoke();   // this does toggle the checkbox
      BBajadocOptions.make().setFlattenInheritance(isSelected());
      viewer.reloadViewer();
      return null;
    }
  }

  public class ExpandAll
    extends BajadocCommand
  {
    public ExpandAll(boolean expand)
    {
      // The key selects the expand or collapse label; the flag chooses which script the viewer
      // runs.
      super(expand ? "commands.bajadoc.expandAll" : "commands.bajadoc.collapseAll");
      this.expand = expand;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      super.doInvoke();
      viewer.expandAll(expand);
      return null;
    }

    private boolean expand;
  }

  public class Depends
    extends BajadocCommand
  {
    public Depends()
    {
      super("commands.bajadoc.depends");
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // The cast relies on the viewer enabling this command only when the loaded doc is a
      // ClassDoc.
      ClassDoc doc = (ClassDoc)viewer.getDoc();
      String module = doc.module();
      String qname = doc.qualifiedName();

      // Load the class of the selected type.
      Class<?> cls;
      // A doc with no module is loaded through Class.forName; otherwise the class is loaded
      // through that module.
      if (module == null)
        cls = Class.forName(qname);
      else
        cls = Sys.loadClass(module, qname);

      // Reflect ...
      HashMap<Class<?>,Class<?>> classMap = new HashMap<Class<?>,Class<?>>();
      // recurse is true only for the viewed class, so its members are inspected, but the types
      // they mention contribute only their own supertypes.
      reflect(classMap, cls, true);

      // Sort the dependend classes.
      Class<?>[] classes = classMap.values().toArray(new Class<?>[classMap.size()]);
      SortUtil.sort(classes);

      // Get the associated Niagara modules.
      Map<String,BModule> moduleMap = new HashMap<String,BModule>();
      for (int i=0; i<classes.length; i++)
      {
        // Classes that belong to no module are skipped; keying by module name merges the many
        // classes from one module into a single row.
        BModule m = Sys.getModuleForClass(classes[i]);
        if (m != null)
          moduleMap.put(m.getModuleName(), m);
      }

      // Sort them.
      BModule[] modules = moduleMap.values().toArray(new BModule[moduleMap.size()]);
      SortUtil.sort(modules);

      // Build the pane ...
      BTable moduleTable = new BTable(new ModuleModel(modules));
      moduleTable.setCellRenderer(new NoSelectionRenderer());
      BTable classTable = new BTable(new ClassModel(classes));
      classTable.setCellRenderer(new NoSelectionRenderer());
      BSplitPane split=new BSplitPane(BOrientation.vertical, 30);
      split.setWidget1(BTitlePane.makePane("Dependent Modules", moduleTable));
      split.setWidget2(BTitlePane.makePane("Dependent Classes", classTable));
      BConstrainedPane pane = new BConstrainedPane(split);
      // The dialog content is fixed at 500 by 500.
      pane.setFixedSize(500, 500);

      // Pop it open ...
      BDialog.open(getOwner(), "Dependencies for "+module+":"+qname, pane, 1);
      return null;
    }

    private boolean expand;
  }

  /**
   * Adds cls and, through recursion, every superclass and interface above it to map, which also
   * serves as the visited set. When recurse is true, it also adds the types of public and
   * protected constructor parameters, method return and parameter types, and field types, each
   * with recurse false. For example, a public method returning String[][] is reduced to String,
   * which is added along with Object and String's interfaces, but String's own members are not
   * inspected.
   */
  void reflect(HashMap<Class<?>,Class<?>> map, Class<?> cls, boolean recurse)
  {
    if (cls == null) return;
    // void appears here as a method return type and is not a class to record.
    if (cls == Void.TYPE) return;
    while(cls.isArray()) cls = cls.getComponentType();
    if (cls.isPrimitive()) return;
    // Stopping at types already in the map ends the recursion where types refer to each other, and
    // skips repeated work.
    if (map.get(cls) != null) return;
    map.put(cls, cls);

    // reflect superclass and interfaces
    reflect(map, cls.getSuperclass(), recurse);
    Class<?>[] ifaces = cls.getInterfaces();
    for (int i=0; i<ifaces.length; i++)
      reflect(map, ifaces[i], recurse);
    // Types reached through a member stop here, after their supertypes have been added.
    if (!recurse) return;

    // contructors
    Constructor<?>[] ctors = cls.getDeclaredConstructors();
    for (int i=0; i<ctors.length; i++)
    {
      Constructor<?> c = ctors[i];
      int mods = c.getModifiers();
      // Private and package-private constructors are skipped; the same rule applies to methods and
      // fields below.
      if (!Modifier.isPublic(mods) && !Modifier.isProtected(mods)) continue;
      Class<?>[] params = c.getParameterTypes();
      for (int j=0; j<params.length; j++)
        reflect(map, params[j], false);
    }

    // methods
    Method[] methods = cls.getDeclaredMethods();
    for (int i=0; i<methods.length; i++)
    {
      Method m = methods[i];
      int mods = m.getModifiers();
      if (!Modifier.isPublic(mods) && !Modifier.isProtected(mods)) continue;
      reflect(map, m.getReturnType(), false);
      Class<?>[] params = m.getParameterTypes();
      for (int j=0; j<params.length; j++)
        reflect(map, params[j], false);
    }

    // fields
    Field[] fields = cls.getDeclaredFields();
    for (int i=0; i<fields.length; i++)
    {
      Field f = fields[i];
      int mods = f.getModifiers();
      if (!Modifier.isPublic(mods) && !Modifier.isProtected(mods)) continue;
      reflect(map, f.getType(), false);
    }
  }

//////////////////////////////////////////////////////////////////
// ClassModel
//////////////////////////////////////////////////////////////////

  static class ClassModel
    extends TableModel
  {
    ClassModel(Class<?>[] classes)
    {
      this.classes = classes;
    }

    @Override
    public int getRowCount()
    {
      return classes.length;
    }

    @Override
    public int getColumnCount()
    {
      return 1;
    }

    @Override
    public String getColumnName(int col)
    {
      switch(col)
      {
        case 0:   return "Name";
        default:  return "?";
      }
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      // There is a single column, so col is ignored and each row shows the class's full binary
      // name.
      return classes[row].getName();
    }

    @Override
    public BImage getRowIcon(int row)
    {
      return classIcon;
    }

    Class<?>[] classes;
  }

//////////////////////////////////////////////////////////////////
// ModuleModel
//////////////////////////////////////////////////////////////////

  static class ModuleModel
    extends TableModel
  {
    ModuleModel(BModule[] modules)
    {
      this.modules = modules;
    }

    @Override
    public int getRowCount()
    {
      return modules.length;
    }

    @Override
    public int getColumnCount()
    {
      return 2;
    }

    @Override
    public String getColumnName(int col)
    {
      switch(col)
      {
        case 0:   return "Name";
        case 1:   return "Description";
        default:  return "?";
      }
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        // Column 0 holds the module name and column 1 its description.
        case 0:   return modules[row].getModuleName();
        case 1:   return modules[row].getDescription();
        default:  return "?";
      }
    }

    @Override
    public BImage getRowIcon(int row)
    {
      return moduleIcon;
    }

    BModule[] modules;
  }

//////////////////////////////////////////////////////////////////
// NoSelectionRenderer
//////////////////////////////////////////////////////////////////

  static class NoSelectionRenderer
    extends TableCellRenderer
  {
    /**
     * Selected cells use the normal foreground and background, so row selection is not highlighted
     * in these read-only tables.
     */
    public BBrush getSelectionForeground(Cell cell)
    {
      return getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      return getBackground(cell);
    }
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  static final BImage classIcon = BImage.make("module://icons/x16/file.png");
  static final BImage moduleIcon = BImage.make("module://icons/x16/module.png");

  /**
   * The viewer supplies the shell for command construction, the current doc, reloading, and the
   * expand and collapse scripts.
   */
  public final BBajadocViewer viewer;

//////////////////////////////////////////////////////////////////
// Commands
//////////////////////////////////////////////////////////////////

  public BajaOnlyToggle bajaOnly;
  public FlattenToggle flatten;
  public ExpandAll expandAll;
  public ExpandAll collapseAll;
  /**
   * Each of these fields is null until init runs.
   */
  public Depends depends;
}
