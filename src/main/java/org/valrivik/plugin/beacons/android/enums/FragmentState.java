package org.valrivik.plugin.beacons.android.enums;

//indicates what the current state of the fragment is.
public enum FragmentState {
    /**
     * Constant order fixes ordinal(), so reordering changes any stored ordinal.
     */
    LOOKING_FOR_READER,
    AUTHENTICATING,
    AUTHENTICATION_SUCCEEDED,
    AUTHENTICATION_FAILED
}
