/*
 * Holds coordination fields for the benchmark state. Each of the trial, iteration and invocation
 * levels has one volatile int for setup and one for teardown. Each of these ints has a shared
 * static updater that allows an atomic compare-and-set on that field of any instance, and each
 * level also has a ready flag.
 */
package org.openjdk.norlenor;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ArrayZeroingBench_jmhType_B2 extends ArrayZeroingBench_jmhType_B1 {

    /**
     * AtomicIntegerFieldUpdater requires its target to be a volatile int field with exactly the
     * given name, so renaming one of these fields or changing its type makes updater creation fail
     * when the class initializes.
     */
    public volatile int setupTrialMutex;
    public volatile int tearTrialMutex;
    public static final AtomicIntegerFieldUpdater<ArrayZeroingBench_jmhType_B2> setupTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ArrayZeroingBench_jmhType_B2.class, "setupTrialMutex");
    public static final AtomicIntegerFieldUpdater<ArrayZeroingBench_jmhType_B2> tearTrialMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ArrayZeroingBench_jmhType_B2.class, "tearTrialMutex");
    public volatile int setupIterationMutex;
    public volatile int tearIterationMutex;
    public static final AtomicIntegerFieldUpdater<ArrayZeroingBench_jmhType_B2> setupIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ArrayZeroingBench_jmhType_B2.class, "setupIterationMutex");
    public static final AtomicIntegerFieldUpdater<ArrayZeroingBench_jmhType_B2> tearIterationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ArrayZeroingBench_jmhType_B2.class, "tearIterationMutex");
    public volatile int setupInvocationMutex;
    public volatile int tearInvocationMutex;
    public static final AtomicIntegerFieldUpdater<ArrayZeroingBench_jmhType_B2> setupInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ArrayZeroingBench_jmhType_B2.class, "setupInvocationMutex");
    public static final AtomicIntegerFieldUpdater<ArrayZeroingBench_jmhType_B2> tearInvocationMutexUpdater = AtomicIntegerFieldUpdater.newUpdater(ArrayZeroingBench_jmhType_B2.class, "tearInvocationMutex");
    
    public volatile boolean readyTrial;
    public volatile boolean readyIteration;
    public volatile boolean readyInvocation;

}
