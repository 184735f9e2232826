/*
 * Pairs each thumbnail style with its integer wire value; findByValue reverses the mapping.
 */
package org.valrivik.plugin.directory.thrift;

public enum DirectoryThumbnailStyle {
    NONE(0),

    CIRCLE(10),

    SQUARE(20),
    ;

    public final int value;

    DirectoryThumbnailStyle(int value) {
        this.value = value;
    }

    /**
     * Only 0, 10 and 20 match; 15 or any other value yields null rather than an exception.
     */
    public static DirectoryThumbnailStyle findByValue(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 10:
                return CIRCLE;
            case 20:
                return SQUARE;
            default:
                return null;
        }
    }
}
