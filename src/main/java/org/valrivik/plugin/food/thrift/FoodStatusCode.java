/*
 * Thrift-style enum with no constants; findByValue's empty switch falls through, so every int maps
 * to null.
 */
package org.valrivik.plugin.food.thrift;

@SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
public enum FoodStatusCode {
    ;

    public final int value;

    private FoodStatusCode(int value) {
        this.value = value;
    }

    public static FoodStatusCode findByValue(int value) {
        switch (value) {
        }
        return null;
    }
}
