/*
 * An enum without constants: findByValue returns null for every int, since its switch holds no
 * case.
 */
package org.valrivik.plugin.food.thrift;

@SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
public enum MealType {
    ;

    public final int value;

    private MealType(int value) {
        this.value = value;
    }

    public static MealType findByValue(int value) {
        switch (value) {
        }
        return null;
    }
}
