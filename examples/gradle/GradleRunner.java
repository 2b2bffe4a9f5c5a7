// Does Gradle's part for trying the plugins, as no Gradle distribution runs here: makes a project
// (ProjectBuilder) of the folder given, with a subproject for each subfolder holding a
// gradle.properties (its group and version read from it), applies the plugins named to each
// subproject (to the root when there is none), by id or by class name, then runs each named task
// of each project, its dependencies first, by its actions (Java compiles by the JDK's compiler), and
// prints the files it wrote.
// ProjectBuilder evaluates no build script and resolves no project dependency.
// Usage: java -cp CLASSPATH examples/gradle/GradleRunner.java FOLDER PLUGIN[,PLUGIN...] TASK...
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import javax.tools.ToolProvider;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.compile.JavaCompile;
import org.gradle.testfixtures.ProjectBuilder;

public class GradleRunner
{
  public static void main(String[] a) throws Exception
  {
    // Absolute, so the folder name and every project dir resolve the same whatever the working
    // directory.
    File dir = new File(a[0]).getAbsoluteFile();
    Project root = ProjectBuilder.builder().withProjectDir(dir).withName(dir.getName()).build();
    List<Project> projects = new ArrayList<>();
    // A subfolder becomes a subproject only when it holds a gradle.properties file; other
    // subfolders are ignored.
    File[] subs = dir.listFiles(f -> new File(f, "gradle.properties").isFile());
    // Sorted so subprojects are built, configured and run in the same order on every run.
    Arrays.sort(subs);
    for (File f : subs) projects.add(ProjectBuilder.builder().withParent(root).withName(f.getName()).withProjectDir(f).build());
    // With no subproject, the root itself gets the plugins and runs the tasks.
    if (projects.isEmpty()) projects.add(root);
    for (Project p : projects)
    {
      Properties props = new Properties();
      File file = new File(p.getProjectDir(), "gradle.properties");
      // A project without the file keeps ProjectBuilder's default group and version.
      if (file.isFile()) try (Reader r = new FileReader(file)) { props.load(r); }
      if (props.getProperty("group") != null) p.setGroup(props.getProperty("group"));
      if (props.getProperty("version") != null) p.setVersion(props.getProperty("version"));
      for (String plugin : a[1].split(","))
      {
        // An upper-case letter after the last dot means a class name ("com.acme.DemoPlugin"
        // applies the class). Otherwise it is an id: "java-library" has no dot, so charAt(0) 'j'
        // is tested.
        if (Character.isUpperCase(plugin.charAt(plugin.lastIndexOf('.') + 1))) p.getPluginManager().apply(Class.forName(plugin));
        else p.getPluginManager().apply(plugin);
      }
    }
    for (Project p : projects)
    {
      // A fresh set for each project, so each project's tasks run once there.
      Set<Task> done = new HashSet<>();
      // getByName fails when a project lacks a named task.
      for (int i = 2; i < a.length; i++) run(p.getTasks().getByName(a[i]), done);
    }
    System.exit(0);   // the build services' threads would keep the JVM up
  }

  /** Runs the task's dependencies, then its actions (unless it has no source or its onlyIf says no), once. */
  static void run(Task t, Set<Task> done)
  {
    // Marked before its dependencies run, so a dependency cycle returns here instead of recursing
    // forever.
    if (!done.add(t)) return;
    for (Task d : t.getTaskDependencies().getDependencies(t)) run(d, done);
    if (t.getInputs().getHasSourceFiles() && t.getInputs().getSourceFiles().isEmpty()) { System.out.println("> Task " + t.getPath() + " NO-SOURCE"); return; }
    if (!((org.gradle.api.internal.TaskInternal)t).getOnlyIf().isSatisfiedBy((org.gradle.api.internal.TaskInternal)t)) { System.out.println("> Task " + t.getPath() + " SKIPPED"); return; }
    System.out.println("> Task " + t.getPath());
    // Parent folders are made first so actions can write their outputs.
    for (File f : t.getOutputs().getFiles()) f.getParentFile().mkdirs();
    if (t instanceof JavaCompile)   // its incremental action needs Gradle's execution engine: compiled as it would
    {
      JavaCompile c = (JavaCompile)t;
      // Compiles into the task's destination directory against its classpath, as configured by the
      // plugins.
      List<String> args = new ArrayList<>(List.of("-d", c.getDestinationDirectory().get().getAsFile().getPath(), "-cp", c.getClasspath().getAsPath()));
      c.getSource().forEach(f -> args.add(f.getPath()));
      // Null streams use System.in, out and err; a non-zero result means compile errors and stops
      // the run.
      if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) throw new IllegalStateException(t.getPath() + " failed");
    }
    else for (Action<? super Task> action : t.getActions()) action.execute(t);
    // Lists what the task wrote.
    for (File f : t.getOutputs().getFiles()) print(f);
  }

  static void print(File f)
  {
    // Sorted so the listing order is stable.
    if (f.isDirectory()) { File[] in = f.listFiles(); Arrays.sort(in); for (File k : in) print(k); }
    else if (f.isFile()) System.out.println("  wrote " + f + " (" + f.length() + " bytes)");
  }
}
