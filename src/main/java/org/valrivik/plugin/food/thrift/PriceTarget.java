/*
 * No constants are declared, so findByValue's caseless switch answers null whatever int it
 * receives.
 */
package org.valrivik.plugin.food.thrift;

@SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
public enum PriceTarget {
    ;

    public final int value;

    private PriceTarget(int value) {
        this.value = value;
    }

    public static PriceTarget findByValue(int value) {
        switch (value) {
        }
        return null;
    }
}
