/*
 * Maps each satisfaction level to the integer sent on the wire, -10, 0 or 10; findByValue reverses
 * that and returns null for any other number, which readers turn into a protocol error.
 */
package org.valrivik.plugin.food.thrift;

@SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
public enum FoodSatisfaction {
    UNSATISFIED(-10),

    NEUTRAL(0),

    SATISFIED(10)
    ;

    public final int value;

    private FoodSatisfaction(int value) {
        this.value = value;
    }

    public static FoodSatisfaction findByValue(int value) {
        switch (value) {
            case -10: return UNSATISFIED;
            case 0: return NEUTRAL;
            case 10: return SATISFIED;
        }
        return null;
    }
}
