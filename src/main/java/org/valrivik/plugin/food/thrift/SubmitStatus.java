/*
 * Enum with no constants; findByValue returns null for every input, since its switch has no case.
 */
package org.valrivik.plugin.food.thrift;

@SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
public enum SubmitStatus {
    ;

    public final int value;

    private SubmitStatus(int value) {
        this.value = value;
    }

    public static SubmitStatus findByValue(int value) {
        switch (value) {
        }
        return null;
    }
}
