/*
 * An enum of int-coded values that declares no constants, so findByValue returns null for any
 * number given.
 */
package org.valrivik.plugin.food.thrift;

@SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
public enum FoodPictureStyle {
    ;

    public final int value;

    private FoodPictureStyle(int value) {
        this.value = value;
    }

    public static FoodPictureStyle findByValue(int value) {
        switch (value) {
        }
        return null;
    }
}
