package com.tridium.js.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaScriptMinifierTest
{
  /** An engine that drops line breaks and indentation, as a minifier would. */
  static final JavaScriptMinifier.IMinificationEngine SQUEEZE = (in, out) ->
    out.write(new String(in.readAllBytes(), "UTF-8").replaceAll("\\s*\\n\\s*", "").getBytes("UTF-8"));

  @Test
  void minifiesEachScriptOfADirectoryIntoItsMinFolder(@TempDir Path dir) throws Exception
  {
    Files.writeString(dir.resolve("app.js"), "function f() {\n  return 1;\n}\n");
    Files.createDirectories(dir.resolve("lib"));
    Files.writeString(dir.resolve("lib/util.js"), "var x = 2;\n");
    Files.writeString(dir.resolve("done.min.js"), "var y=3;");
    Files.writeString(dir.resolve("notes.txt"), "not a script\n");

    JavaScriptMinifier.minify(dir.toFile(), SQUEEZE);
    // a second run skips its own output
    JavaScriptMinifier.minify(dir.toFile(), SQUEEZE);

    assertEquals("function f() {return 1;}", Files.readString(dir.resolve("min/app.min.js")));
    assertEquals("var x = 2;", Files.readString(dir.resolve("lib/min/util.min.js")));
    // Files already named .min.js, files that are not .js, and the min folders themselves are
    // never minified again.
    assertFalse(Files.exists(dir.resolve("min/done.min.min.js")));
    assertFalse(Files.exists(dir.resolve("min/notes.min.js")));
    assertFalse(Files.exists(dir.resolve("min/min")));

    File out = dir.resolve("all.js").toFile();
    // One missing input fails the whole combined write, and no partial output file is left behind.
    assertThrows(IOException.class, () -> JavaScriptMinifier.minify(
      new File[] { dir.resolve("app.js").toFile(), dir.resolve("gone.js").toFile() }, out, SQUEEZE));
    assertFalse(out.exists());
  }
}
