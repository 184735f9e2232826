package com.oblevex.justinmobile.obscured;

/**
 * The device state bean
 *
 */
public class DeviceState {

    private byte status;

    /**
     * Range enum
     */
    public enum Range {NEAR, REMOTE}

    public enum Rf3State {RF3_OFF, RF3_INI, RF3_LINK, RF3_LOST}

    /**
     * DeviceState constructor
     * @param status the device status
     */
    public DeviceState(byte status) {
        this.status = status;
    }

    /**
     * This method gets the range state of the device
     * @return one of the range state values
     */
    public Range getRange() {
        // Bit index 0 set means REMOTE, clear means NEAR.
        return BitUtils.isBitSet(status, 0) ? Range.REMOTE : Range.NEAR;
    }

    /**
     * Gets the RF3 state related information, containing information about RF3 Link Status.
     *
     * @return the RF3 state enumeration value.
     */
    public Rf3State getRf3State() {
        // Bits 4 and 5 together: both set is LOST, only 4 is INI, neither is OFF, only 5 is LINK.
        if (BitUtils.isBitSet(status, 4) && BitUtils.isBitSet(status, 5)) {
            return Rf3State.RF3_LOST;
        } else if (BitUtils.isBitSet(status, 4) && !BitUtils.isBitSet(status, 5)) {
            return Rf3State.RF3_INI;
        } else if (!BitUtils.isBitSet(status, 4) && !BitUtils.isBitSet(status, 5)) {
            return Rf3State.RF3_OFF;
        } else return Rf3State.RF3_LINK;
    }

    /**
     * MessageState enum
     */
    public enum MessageState {NO_MESSAGES, WITH_MESSAGES}

    /**
     * This method returns the message state
     * @return one of the message state values
     */
    public MessageState getMessageState() {
        // Bit index 2 signals pending messages.
        return BitUtils.isBitSet(status, 2) ? MessageState.WITH_MESSAGES : MessageState.NO_MESSAGES;
    }

    /**
     * This method returns true if there is an extra flag active
     * @return true if the "extra flag" is active
     */
    public boolean hasExtraFlag() {
        // Bit index 1 is the extra flag.
        return BitUtils.isBitSet(status, 1);
    }
}
