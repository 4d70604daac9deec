/*
 * Measures the cost of allocating a Foo array and filling it by copying from a prepared Object
 * array, in many variants. Each benchmark allocates a fresh array, which Java fills with nulls,
 * then overwrites it with System.arraycopy or Arrays.copyOf and returns it. The variants differ in
 * three ways: where the copy length comes from (the size field, src.length or dst.length), whether
 * the copy runs inline or in a method kept out of line, and whether the helper takes Foo[] or a
 * generic T[]. All variants read the shared src array that setup builds.
 */
package org.openjdk;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.openjdk.jmh.annotations.Benchmark;
import org.openjdk.jmh.annotations.BenchmarkMode;
import org.openjdk.jmh.annotations.CompilerControl;
import org.openjdk.jmh.annotations.Fork;
import org.openjdk.jmh.annotations.Measurement;
import org.openjdk.jmh.annotations.Mode;
import org.openjdk.jmh.annotations.OutputTimeUnit;
import org.openjdk.jmh.annotations.Param;
import org.openjdk.jmh.annotations.Scope;
import org.openjdk.jmh.annotations.Setup;
import org.openjdk.jmh.annotations.State;
import org.openjdk.jmh.annotations.Warmup;

/**
 * Three forks, each using the parallel collector and a fixed 1 GB heap, report the average time
 * per call in nanoseconds.
 */
@Warmup(iterations = 5, time = 1, timeUnit = TimeUnit.SECONDS)
@Measurement(iterations = 5, time = 1, timeUnit = TimeUnit.SECONDS)
@Fork(value = 3, jvmArgsAppend = {"-XX:+UseParallelGC", "-Xms1g", "-Xmx1g"})
@BenchmarkMode(Mode.AverageTime)
@OutputTimeUnit(TimeUnit.NANOSECONDS)
@State(Scope.Benchmark)
public class ArrayZeroingBench {

    // Sets the length of src and of every destination array; with the single value 1000, each
    // destination has 1000 slots.
    @Param({"1000"})
    int size;

    // Declared as Object[] though it holds only Foo instances, so copying into a Foo[] makes
    // arraycopy check each element's type; a non-Foo element would throw ArrayStoreException.
    Object[] src;

    @Setup
    public void setup() {
        // Runs once per trial under JMH's default setup level, so every benchmark call reads the
        // same filled src.
        src = new Object[size];
        for (int c = 0; c < size; c++) {
            src[c] = new Foo();
        }
    }

    @Benchmark
    public Foo[] base() {
        // Copies size-1 elements and leaves the last slot null; with size 1000 that is 999 copies,
        // and a size of 0 would give length -1 and an IndexOutOfBoundsException.
        Foo[] dst = new Foo[size];
        System.arraycopy(src, 0, dst, 0, size-1);
        return dst;
    }

    @Benchmark
    public Foo[] field_backtoback() {
        Foo[] dst = new Foo[size];
        System.arraycopy(src, 0, dst, 0, size);
        return dst;
    }

    @Benchmark
    public Foo[] field_dontinline() {
        // The allocation happens in this caller, and the DONT_INLINE helper then copies into the
        // array in a separate compiled method.
        return do_dontinline_field(new Foo[size]);
    }
    @Benchmark
    public Foo[] field_inline() {
        return do_inline_field(new Foo[size]);
    }

    @Benchmark
    public Foo[] field_generic_inline() {
        return do_generic_inline_field(new Foo[size]);
    }

    @Benchmark
    public Foo[] field_generic_dontinline() {
        return do_generic_dontinline_field(new Foo[size]);
    }

    @CompilerControl(CompilerControl.Mode.DONT_INLINE)
    public Foo[] do_dontinline_field(Foo[] dst) {
        System.arraycopy(src, 0, dst, 0, size);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.INLINE)
    public Foo[] do_inline_field(Foo[] dst) {
        System.arraycopy(src, 0, dst, 0, size);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.DONT_INLINE)
    public <T> T[] do_generic_dontinline_field(T[] dst) {
        System.arraycopy(src, 0, dst, 0, size);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.INLINE)
    public <T> T[] do_generic_inline_field(T[] dst) {
        System.arraycopy(src, 0, dst, 0, size);
        return dst;
    }

    @Benchmark
    public Foo[] srcLength_backtoback() {
        Foo[] dst = new Foo[size];
        // src.length equals size because setup sized src from it, so this copies the same 1000
        // elements as the field variants.
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    @Benchmark
    public Foo[] srcLength_dontinline() {
        return do_dontinline_srcLength(new Foo[size]);
    }
    @Benchmark
    public Foo[] srcLength_inline() {
        return do_inline_srcLength(new Foo[size]);
    }

    @Benchmark
    public Foo[] srcLength_generic_inline() {
        return do_generic_inline_srcLength(new Foo[size]);
    }

    @Benchmark
    public Foo[] srcLength_generic_dontinline() {
        return do_generic_dontinline_srcLength(new Foo[size]);
    }

    @CompilerControl(CompilerControl.Mode.DONT_INLINE)
    public Foo[] do_dontinline_srcLength(Foo[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.INLINE)
    public Foo[] do_inline_srcLength(Foo[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.DONT_INLINE)
    public <T> T[] do_generic_dontinline_srcLength(T[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.INLINE)
    public <T> T[] do_generic_inline_srcLength(T[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    @Benchmark
    public Foo[] dstLength_backtoback() {
        Foo[] dst = new Foo[size];
        // dst.length equals size here, so the copy length is taken from the array just allocated.
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

    @Benchmark
    public Foo[] dstLength_dontinline() {
        return do_dontinline_dstLength(new Foo[size]);
    }
    @Benchmark
    public Foo[] dstLength_inline() {
        return do_inline_dstLength(new Foo[size]);
    }

    @Benchmark
    public Foo[] dstLength_generic_inline() {
        return do_generic_inline_dstLength(new Foo[size]);
    }

    @Benchmark
    public Foo[] dstLength_generic_dontinline() {
        return do_generic_dontinline_dstLength(new Foo[size]);
    }

    @CompilerControl(CompilerControl.Mode.DONT_INLINE)
    public Foo[] do_dontinline_dstLength(Foo[] dst) {
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.INLINE)
    public Foo[] do_inline_dstLength(Foo[] dst) {
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.DONT_INLINE)
    public <T> T[] do_generic_dontinline_dstLength(T[] dst) {
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

    @CompilerControl(CompilerControl.Mode.INLINE)
    public <T> T[] do_generic_inline_dstLength(T[] dst) {
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

    @Benchmark
    public Foo[] copyOf_field() {
        // Arrays.copyOf allocates the Foo[] of the given length itself and copies min(src.length,
        // size) elements, padding any remaining slots with null.
        return Arrays.copyOf(src, size, Foo[].class);
    }

    @Benchmark
    public Foo[] copyOf_srcLength() {
        return Arrays.copyOf(src, src.length, Foo[].class);
    }

    // An empty type whose instances are only referenced and copied.
    public static class Foo {}

}
