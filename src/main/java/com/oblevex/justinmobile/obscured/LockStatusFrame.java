package com.oblevex.justinmobile.obscured;

/**
 * Manufacturer data frame advertised by a lock.
 */
public class LockStatusFrame {

    private byte[] data;

    /**
     * Creates a new frame encapsulating the raw data from the data structure.
     *
     * @param data the raw data of the frame to be encapsulated
     *
     * @throws IllegalArgumentException if {@code data} is null or if it has invalid length
     */
    public LockStatusFrame(byte[] data) {
        // At least 5 bytes, so header, sequence (index 2) and device state (index 4) are always in
        // bounds. The array is kept, not copied.
        if (data == null) {
            throw new IllegalArgumentException("Null argument");
        } else if (data.length < 5) {
            throw new IllegalArgumentException("Invalid data length");
        } else {
            this.data = data;
        }
    }

    /**
     * Checks the two header bytes of the frame.
     *
     * @return true if the frame starts with 0x99 0x01.
     */
    public boolean hasValidHeader() {
        // The cast is needed because byte is signed: a byte never equals the int 0x99.
        return data[0] == (byte) 0x99 && data[1] == 0x01;
    }

    /**
     * Obtains the value of the Range indicator in this frame.
     *
     * @return true if the "range" indicator indicates that the device is near.
     */
    public boolean isNear() {
        return getDeviceState().getRange() == DeviceState.Range.NEAR;
    }

    /**
     * Obtains the value of the "sequence" field in this frame.
     *
     * @return the sequence field value.
     */
    public byte getSequence() {
        return data[2];
    }

    /**
     * Obtains the {@code DeviceState} bean encapsulating the "device_state" field in this frame.
     *
     * @return the "device_state" field in this frame.
     */
    public DeviceState getDeviceState() {
        // A new bean is built on each call from byte 4.
        return new DeviceState(data[4]);
    }
}
