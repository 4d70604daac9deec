/*
 * Tests ClassLoaderBenchmark against a jar built once before the tests: one run of loadAll through
 * the JMH runner, and a direct call of setup() whose stderr is captured and checked for a
 * load-failure report and class counts. Both tests read the static jar, so makeJar must run first;
 * the second test copies it before use.
 */
package org.openjdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openjdk.jmh.results.RunResult;
import org.openjdk.jmh.runner.Runner;
import org.openjdk.jmh.runner.options.OptionsBuilder;
import org.openjdk.jmh.runner.options.TimeValue;

public class ClassLoaderBenchmarkTest {

    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Path of the jar written by makeJar and read by both tests.
     */
    private static File jar;

    /**
     * A jar of a plain class, a class whose static initializer throws, and Foo, which the parent
     * loader also has. The first two are compiled here, so no loader above the benchmark's has them.
     */
    @BeforeClass
    public static void makeJar() throws Exception {
        File src = tmp.newFolder("src");
        File out = tmp.newFolder("out");
        File plain = new File(src, "Plain.java");
        File broken = new File(src, "Broken.java");
        Files.writeString(plain.toPath(), "package sample; public class Plain {}");
        // The if (true) guard is needed because Java rejects a static initializer that cannot
        // complete normally; at run time it still always throws.
        Files.writeString(broken.toPath(),
                "package sample; public class Broken { static { if (true) throw new IllegalStateException(\"boom\"); } }");
        // The compiler's run returns 0 on success, so any compile error stops the class here.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", out.getPath(), plain.getPath(), broken.getPath()));

        jar = new File(tmp.getRoot(), "classes.jar");
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
            for (String name : new String[]{"sample/Plain.class", "sample/Broken.class"}) {
                jos.putNextEntry(new JarEntry(name));
                jos.write(Files.readAllBytes(new File(out, name).toPath()));
            }
            // Foo's bytes are copied from the test classpath, so the benchmark's parent loader can
            // resolve that class too.
            jos.putNextEntry(new JarEntry("org/openjdk/ArrayZeroingBench$Foo.class"));
            try (InputStream in = ArrayZeroingBench.Foo.class.getResourceAsStream("ArrayZeroingBench$Foo.class")) {
                jos.write(in.readAllBytes());
            }
        }
    }

    @Test
    public void loadAllGivesAResultThroughTheRunner() throws Exception {
        Collection<RunResult> results = new Runner(new OptionsBuilder()
                .include(ClassLoaderBenchmark.class.getName() + "\\.loadAll")
                .param("file", jar.getPath())
                .forks(0)
                .warmupIterations(0)
                .measurementIterations(1)
                .measurementTime(TimeValue.milliseconds(50))
                .shouldFailOnError(true)
                .build()).run();
        assertEquals(1, results.size());
    }

    @Test
    public void setupReportsFailuresAndTimesOnlyClassesItsLoaderDefines() throws Throwable {
        // A copy of its own, so loaders from the runner test can't hold this file open.
        File own = new File(tmp.getRoot(), "setup.jar");
        Files.copy(jar.toPath(), own.toPath());
        ClassLoaderBenchmark bench = new ClassLoaderBenchmark();
        // file is not accessible from here, so it is set by reflection after setAccessible.
        Field file = ClassLoaderBenchmark.class.getDeclaredField("file");
        file.setAccessible(true);
        file.set(bench, own.getPath());

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so what setup prints reaches the buffer before it
        // is read.
        System.setErr(new PrintStream(captured, true));
        try {
            bench.setup();
        } finally {
            // Restored in finally so a throwing setup doesn't leave stderr redirected for later
            // tests.
            System.setErr(err);
        }
        String printed = captured.toString();
        // (?s) lets .* cross lines, and \R matches any line break after the class name.
        assertTrue(printed, printed.matches("(?s)Error: .* while loading sample\\.Broken\\R.*"));
        // Broken fails, leaving Plain and Foo as the 2 loadable classes; Foo comes from the parent
        // loader, so only Plain counts as loaded by the user loader, giving 1.
        assertTrue(printed, printed.contains(
                "Discovered 2 loadable classes, 1 are loaded by user classloader."));
        // Setup's own loader is closed: no open file descriptor (Linux) still points at the jar.
        String ownPath = own.getCanonicalPath();
        // Each entry under /proc/self/fd is a link to an open file, and its canonical path
        // resolves to that file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(ownPath, fd.getCanonicalPath());
        }
    }
}
