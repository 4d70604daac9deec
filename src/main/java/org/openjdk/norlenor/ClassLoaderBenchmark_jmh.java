/*
 * Concrete benchmark holder class; all its state comes from superclasses.
 */
package org.openjdk.norlenor;

public class ClassLoaderBenchmark_jmh extends ClassLoaderBenchmark_jmh_B3 {}
