/*
 * Holds per-instance flags for setup and teardown at three levels: trial, iteration and
 * invocation. Each level has a volatile int setup field and a volatile int teardown field, plus a
 * plain boolean ready flag. Each volatile field has a static AtomicIntegerFieldUpdater bound to it
 * by name. The updaters allow atomic operations such as compareAndSet on that field of any
 * instance.
 */
package org.openjdk.norlenor;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ClassLoaderBenchmark_jmh_B2 extends ClassLoaderBenchmark_jmh_B1 {

    public volatile int setupTrialMutex;
    public volatile int tearTrialMutex;
    /**
     * The field name string must match a volatile int field declared in this class, or newUpdater
     * throws when the class is initialized.
     */
    public static final AtomicIntegerFieldUpdater setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ClassLoaderBenchmark_jmh_B2.class, "setupTrialMutex");
    public static final AtomicIntegerFieldUpdater tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ClassLoaderBenchmark_jmh_B2.class, "tearTrialMutex");
    public volatile int setupIterationMutex;
    public volatile int tearIterationMutex;
    public static final AtomicIntegerFieldUpdater setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ClassLoaderBenchmark_jmh_B2.class, "setupIterationMutex");
    public static final AtomicIntegerFieldUpdater tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ClassLoaderBenchmark_jmh_B2.class, "tearIterationMutex");
    public volatile int setupInvocationMutex;
    public volatile int tearInvocationMutex;
    public static final AtomicIntegerFieldUpdater setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ClassLoaderBenchmark_jmh_B2.class, "setupInvocationMutex");
    public static final AtomicIntegerFieldUpdater tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ClassLoaderBenchmark_jmh_B2.class, "tearInvocationMutex");
    /**
     * Plain booleans, not volatile, so they carry no memory-visibility guarantees of their own.
     */
    public boolean readyTrial;
    public boolean readyIteration;
    public boolean readyInvocation;
}
