/*
 * Checks ArrayZeroingBench two ways: once through the JMH runner in-process, expecting one result
 * per benchmark per size, and once by calling every @Benchmark method reflectively on a
 * hand-set-up instance and comparing the returned array with the instance's src array element by
 * element.
 */
package org.openjdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.Collection;

import org.junit.Test;
import org.openjdk.jmh.annotations.Benchmark;
import org.openjdk.jmh.results.RunResult;
import org.openjdk.jmh.runner.Runner;
import org.openjdk.jmh.runner.options.OptionsBuilder;
import org.openjdk.jmh.runner.options.TimeValue;

public class ArrayZeroingBenchTest {

    @Test
    public void everyBenchmarkGivesAResultThroughTheRunner() throws Exception {
        // The trailing escaped dot limits the include pattern to this class's own methods, and
        // forks(0) with one short measurement iteration keeps the run inside the test JVM and
        // brief.
        Collection<RunResult> results = new Runner(new OptionsBuilder()
                .include(ArrayZeroingBench.class.getName() + "\\.")
                .param("size", "1", "100")
                .forks(0)
                .warmupIterations(0)
                .measurementIterations(1)
                .measurementTime(TimeValue.milliseconds(10))
                .shouldFailOnError(true)
                .build()).run();
        // 18 benchmarks at two sizes.
        assertEquals(36, results.size());
    }

    @Test
    public void baseLeavesTheLastSlotAndEveryOtherCopyFillsAll() throws Exception {
        ArrayZeroingBench bench = new ArrayZeroingBench();
        // size is assigned before setup() because the checks below expect src and every returned
        // array to hold three elements.
        bench.size = 3;
        bench.setup();
        int benchmarks = 0;
        for (Method m : ArrayZeroingBench.class.getMethods()) {
            if (!m.isAnnotationPresent(Benchmark.class)) {
                continue;
            }
            benchmarks++;
            ArrayZeroingBench.Foo[] dst = (ArrayZeroingBench.Foo[]) m.invoke(bench);
            assertEquals(m.getName(), 3, dst.length);
            boolean base = m.getName().equals("base");
            // With size 3, base is checked on slots 0 and 1 only and every other benchmark on all
            // three, each by identity against src.
            for (int i = 0; i < (base ? 2 : 3); i++) {
                assertSame(m.getName() + " slot " + i, bench.src[i], dst[i]);
            }
            if (base) {
                assertNull("base must leave the last slot empty", dst[2]);
            }
        }
        assertEquals(18, benchmarks);
    }
}
