package com.oblevex.justinmobile.obscured;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Data model for BLE advertised structures.
 *
 */
public class AdvertisingStructure {

    /**
     * Advertising data type codes as assigned by the Bluetooth specification.
     */
    public static final int FLAGS = 0x01;
    public static final int UUIDS16_INCOMPLETE = 0x02;
    public static final int UUIDS16_COMPLETE = 0x03;
    public static final int UUIDS32_INCOMPLETE = 0x04;
    public static final int UUIDS32_COMPLETE = 0x05;
    public static final int UUIDS128_INCOMPLETE = 0x06;
    public static final int UUIDS128_COMPLETE = 0x07;
    public static final int SHORT_LOCAL_NAME = 0x08;
    public static final int COMPLETE_LOCAL_NAME = 0x09;
    public static final int TX_POWER = 0x0A;
    public static final int CONNECTION_INTERVAL = 0x12;
    public static final int SERVICE_DATA = 0x16;
    public static final int MANUFACTURER_DATA = 0xFF;

    private static Logger log = LoggerFactory.getLogger(AdvertisingStructure.class);
    
    private int type;
    private int length;
    private byte[] data;
    
    /**
     * Creates a new advertising structure with the given length, type and data.
     * 
     * @param length the length of the structure payload.
     * @param type the structure type identifier.
     * @param data the raw structure data.
     */
    public AdvertisingStructure(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }
    
    /**
     * Parses the raw data as acquired from BLE advertising structures.
     * 
     * @param data the array of bytes read from an advertisement record.
     * 
     * @return the parsed structures, keyed by their type.
     */
    public static SparseArray<AdvertisingStructure> parseStructures(byte[] data) {
        SparseArray<AdvertisingStructure> ret = new SparseArray<>();
        int index = 0;
        // Each structure is a length byte followed by that many bytes, the first being the type.
        // Parsing stops at a zero length (padding), a length running past the end, or type 0.
        // Example: 02 01 06 gives length 2, type 0x01, data {06}, and index ends at 3.
        while (index < data.length) {
            int length = data[index++] & 0xff;
            if (length < 1) break;
            if (length > data.length - index) break;
            int type = data[index] & 0xff;
            if (type < 1) break;
            index += length;
            byte[] array = Arrays.copyOfRange(data, index - length + 1, index);
            // A later structure of the same type replaces the earlier one.
            ret.put(type, new AdvertisingStructure(length, type, array));
        }
        return ret;
    }

    /**
     * Converts the data raw bytes into a String using the platform default charset.
     * 
     * @param structure the advertised structure as parsed from the advertisement.
     *  
     * @return the string corresponding to the byte array.
     */
    public static String getDataAsString(AdvertisingStructure structure) {
        // Uses the platform default charset, unlike getLocalName.
        return new String(structure.data);
    }

    @Override
    public String toString() {
    	switch (type) {
            case AdvertisingStructure.UUIDS16_INCOMPLETE:
            case AdvertisingStructure.UUIDS16_COMPLETE:
            return "UUIDs";
            case AdvertisingStructure.UUIDS128_INCOMPLETE:
            case AdvertisingStructure.UUIDS128_COMPLETE:
            return "UUIDs";
            case AdvertisingStructure.FLAGS: return "Flags";
            case AdvertisingStructure.SHORT_LOCAL_NAME:
            case AdvertisingStructure.COMPLETE_LOCAL_NAME:
            return "Name";
            case AdvertisingStructure.TX_POWER: return "Transmit Power";
            case AdvertisingStructure.CONNECTION_INTERVAL: return "Connect Interval";
            case AdvertisingStructure.SERVICE_DATA: return "Service Data";
            case AdvertisingStructure.MANUFACTURER_DATA: return "Manufacturer Specific Data";
            default: return "Unknown Structure: " + type;
        }
    }

    /**
     * Obtains the 128-bits complete UUID advertised in the structure, if available.
     * 
     * @param structure The structure from which to get the complete UUID.
     * @return the byte array corresponding to the UUID, if it is available in this structure.
     */
    public static byte[] getCompleteUuid128(AdvertisingStructure structure) {
    	// Returns null for every type except the complete 128-bit list. The copy is reversed
    	// because Bluetooth sends UUIDs least significant byte first.
    	if (structure.type != AdvertisingStructure.UUIDS128_COMPLETE) return null;
    	byte[] ret = Arrays.copyOf(structure.data, structure.data.length);
    	ByteOrderUtils.reverse(ret);
    	return ret;
    }
    
    /**
     * Obtains the indicated transmit power of the advertising structure signal, if available.
     * 
     * @param structure The structure from which to get the Tx power.
     * @return the 8-bit integer value containing the TX power.
     */
    public static int getTxPower(AdvertisingStructure structure) {
        // Throws for other types. The byte is sign-extended, so negative dBm values keep their
        // sign; empty data throws ArrayIndexOutOfBoundsException.
        if (structure.type != AdvertisingStructure.TX_POWER) throw new IllegalArgumentException();
        return structure.data[0];
    }

    /**
     * Obtains the advertising structure type identifier.
     * 
     * @return the type identifier.
     */
    public int getType() {
        // The constructor accepts any int, so only the low 8 bits are returned.
        return type & 0xff;
    }
    
    /**
     * Returns the 16-bit UUID contained in the structure signal, if available.
     * 
     * @param structure the advertising structure from which the UUID is extracted.
     * 
     * @return an integer containing the 2 byte UUID.
     */
    public static int getServiceDataUuid16(AdvertisingStructure structure) {
        if (structure.type != AdvertisingStructure.SERVICE_DATA) return -1;
        // The 16-bit UUID is little-endian: data {0x0A, 0x18} gives 0x180A. Returns -1 for other
        // types and needs at least two data bytes.
        int ret = (structure.data[1] & 0xff) << 8;
        ret += structure.data[0] & 0xff;
        return ret;
    }
    
    public static byte[] getServiceData(AdvertisingStructure structure) {
        if (structure.type != AdvertisingStructure.SERVICE_DATA) return null;
        // Skips the 2-byte UUID. Returns null for other types, and with fewer than 2 data bytes
        // copyOfRange throws.
        byte[] ret = Arrays.copyOfRange(structure.data, 2, structure.data.length);
        return ret;
    }

    /**
     * This method returns the manufacturer data contained in this structure as a lock status frame.
     * 
     * @param structure the structure containing the manufacturer lock data.
     * 
     * @return the frame built from a copy of the manufacturer data, or null if not available or invalid.
     */
    public static LockStatusFrame getManufacturerData(AdvertisingStructure structure) {
        int type = structure.type & 0xff;
        if (type != AdvertisingStructure.MANUFACTURER_DATA) return null;
        // The frame gets a copy, not the parsed buffer. Frames shorter than 5 bytes make the
        // constructor throw, and null is returned.
        byte[] ret = Arrays.copyOf(structure.data, structure.data.length);
        try {
            return new LockStatusFrame(ret);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
    
    /**
     * Gets the complete local name from the advertising structure data.
     * 
     * @param structure the advertising structure to parse.
     * 
     * @return a String containing the complete local name in UTF-8 or null if not available
     */
    public static String getLocalName(AdvertisingStructure structure) {
        // The type is not checked: any structure's data is decoded as UTF-8.
        try {
            return new String(structure.data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            log.d("Unable to convert the complete local name to UTF-8", ex);
            return null;
        }
        catch (IndexOutOfBoundsException ex) {
            log.d("Error when reading complete local name", ex);
            return null;
        }
    }

    /**
     * Obtains the structure envelope length.
     * 
     * @return the number of octets in this structure.
     */
    public int getLength() {
        // For parsed structures this counts the type byte, so it is data length + 1.
        return length;
    }
}
