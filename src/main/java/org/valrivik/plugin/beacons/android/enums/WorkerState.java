package org.valrivik.plugin.beacons.android.enums;

//indicates what the worker should do
public enum WorkerState {
    //not doing anything planned
    IDLE,
    //the worker has been started
    STARTED,
    //the app is being validated
    VALIDATING_APP,
    //the reader is being validated
    VALIDATING_READER,
    //the validation process is done
    FINISHED
}
