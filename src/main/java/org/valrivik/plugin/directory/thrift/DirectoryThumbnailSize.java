/*
 * Pairs each thumbnail size with its integer wire value; findByValue reverses the mapping.
 */
package org.valrivik.plugin.directory.thrift;

public enum DirectoryThumbnailSize {
    SMALL(0),

    LARGE(10),

    FULL(30),
    ;

    public final int value;

    DirectoryThumbnailSize(int value) {
        this.value = value;
    }

    /**
     * Only 0, 10 and 30 match; 5 or any other value returns null.
     */
    public static DirectoryThumbnailSize findByValue(int value) {
        switch (value) {
            case 0:
                return SMALL;
            case 10:
                return LARGE;
            case 30:
                return FULL;
            default:
                return null;
        }
    }
}
