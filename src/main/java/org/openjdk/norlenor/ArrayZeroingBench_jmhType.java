/*
 * A concrete type that adds nothing to the state inherited from its parent chain.
 */
package org.openjdk.norlenor;

public class ArrayZeroingBench_jmhType extends ArrayZeroingBench_jmhType_B3 {
    
}
