/*
 * Maps thumbnail styles to and from the fixed int codes used on the wire; findByValue returns null
 * for any code other than 0, 10 or 20.
 */
package org.valrivik.plugin.communication.thrift;

public enum CommThumbnailStyle {
    NONE(0),

    SQUARE(10),

    CIRCLE(20);

    public final int value;

    CommThumbnailStyle(int value) {
        this.value = value;
    }

    public static CommThumbnailStyle findByValue(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 10:
                return SQUARE;
            case 20:
                return CIRCLE;
            default:
                return null;
        }
    }
}
