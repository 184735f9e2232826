package org.valrivik.plugin.beacons.android.enums;

//indicates whether the user is near the reader, or far from the reader.
public enum ReaderPosition {
    //the user is close to the reader
    CLOSE,
    //the user is not yet in position
    FAR
}
