/*
 * Times how long a fresh URLClassLoader takes to load and initialize the classes in a jar that it
 * defines itself. setup reads the jar once and tries each .class entry through a throwaway loader.
 * It keeps only the names whose defining loader is that loader, so classes found through the
 * parent, such as JDK classes, are left out. loadAll then builds a new loader on every call and
 * loads each kept name.
 */
package org.openjdk;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.openjdk.jmh.annotations.Benchmark;
import org.openjdk.jmh.annotations.BenchmarkMode;
import org.openjdk.jmh.annotations.Fork;
import org.openjdk.jmh.annotations.Measurement;
import org.openjdk.jmh.annotations.Mode;
import org.openjdk.jmh.annotations.OutputTimeUnit;
import org.openjdk.jmh.annotations.Param;
import org.openjdk.jmh.annotations.Scope;
import org.openjdk.jmh.annotations.Setup;
import org.openjdk.jmh.annotations.State;
import org.openjdk.jmh.annotations.Warmup;
import org.openjdk.jmh.infra.Blackhole;

@Warmup(iterations = 5)
@Measurement(iterations = 20)
@Fork(1)
@BenchmarkMode(Mode.AverageTime)
@OutputTimeUnit(TimeUnit.SECONDS)
@State(Scope.Thread)
public class ClassLoaderBenchmark {
    /**
     * Jar path, resolved against the working directory.
     */
    @Param({"classes.jar"})
    private String file;

    /**
     * Every name that loaded without error; it is used only in the count printed at the end of
     * setup.
     */
    private List<String> loadableClasses;
    /**
     * Names defined by the throwaway loader itself; only these are loaded in loadAll.
     */
    private List<String> classNames;
    /**
     * One-element classpath shared by the throwaway loader and each benchmark loader.
     */
    private URL[] classPathUrl;

    @Setup
    public void setup() throws Throwable {
        File f = new File(file);
        classPathUrl = new URL[]{f.toURI().toURL()};

        // will load some classes, not to test for real, but to resolve
        // which certain classes (often those from Java) are loaded by
        // user's class loader or not
        URLClassLoader throwAway = new URLClassLoader(classPathUrl);

        loadableClasses = new ArrayList<>();
        classNames = new ArrayList<String>();

        FileInputStream jarFileStream = new FileInputStream(file);
        JarInputStream jarFile = new JarInputStream(jarFileStream);
        JarEntry jarEntry;

        while ((jarEntry = jarFile.getNextJarEntry()) != null) {
            String name = jarEntry.getName();
            if (name.endsWith(".class")) {
                // Drops the 6-character ".class" suffix and turns slashes into dots, so
                // "a/b/C.class" becomes "a.b.C".
                String className = name.substring(0, name.length() - 6).replaceAll("/", ".");
                try {
                    Class<?> aClass = Class.forName(className, true, throwAway);
                    // Identity check: a class found through parent delegation has a different
                    // defining loader.
                    if (aClass.getClassLoader() == throwAway) {
                        classNames.add(className);
                    }
                    loadableClasses.add(className);
                } catch (Throwable e) {
                    System.err.println("Error: " + e.getMessage() + " while loading " + className);
                }
            }
        }
        jarFileStream.close();
        jarFile.close();
        throwAway.close();

        System.err.println("Discovered " + loadableClasses.size() + " loadable classes, "+classNames.size()+" are loaded by user classloader.");
    }

    @Benchmark
    public void loadAll(Blackhole bh) throws ClassNotFoundException {
        // A new loader on each call means no class is already defined in it, so every name in
        // classNames is defined again.
        URLClassLoader loader = new URLClassLoader(classPathUrl);
        for (String className : classNames) {
            bh.consume(Class.forName(className, true, loader));
        }
        bh.consume(loader);
    }
}
