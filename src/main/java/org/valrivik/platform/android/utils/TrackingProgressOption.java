package org.valrivik.platform.android.utils;

/**
 * Which transfer direction of a raw call a progress observer follows.
 */
public enum TrackingProgressOption {
    TRACKING_UPLOAD,
    TRACKING_DOWNLOAD
}
