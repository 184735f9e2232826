package com.oblevex.justinmobile.obscured;

import java.util.Arrays;
import java.util.List;

/**
 * Class for storing information about a single key tag
 *
 */
public class TagEntry {

    private TagId tag;
    private List<Permission> permissions;
    private boolean reserved;
    private byte[] value;

    /**
     * TagEntry constructor
     * @param tag The tag identifier
     * @param value The tag value, a byte array
     * @param permissions A list with all the tag's permissions
     * @param reserved If the tag is stored directly instead of as a general purpose tag
     */
    public TagEntry(TagId tag, byte[] value, List<Permission> permissions, boolean reserved) {
        // Value and permissions are stored as given, so later changes by the caller show through
        // here.
        this.tag = tag;
        this.value = value;
        this.permissions = permissions;
        this.reserved = reserved;
    }

    public TagId getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof TagEntry)) {
            return false;
        }
        if (tag != ((TagEntry) o).getTag()) return false;
        if (!Arrays.equals(value, ((TagEntry) o).getValue())) return false;
        // A null and a non-null permission list are unequal; two nulls are equal.
        if (permissions == null && ((TagEntry) o).getPermissions() != null) return false;
        if (permissions != null && ((TagEntry) o).getPermissions() == null) return false;
        if (permissions != null && ((TagEntry) o).getPermissions() != null) {
            if (!PermissionLists.equalPermissions(permissions, ((TagEntry) o).getPermissions()))
                return false;
        }
        if (reserved != ((TagEntry) o).isReserved()) return false;
        return true;
    }

    /**
     * Method to get all tag data in string format
     * @return the string with the tag information
     */
    @Override
    public String toString() {
        // A null value prints as empty after the dash.
        StringBuilder sBuilder = new StringBuilder(tag.toString() + "-" + (value == null ? "" : HexUtils.encode(value)));
        for(Permission perms : permissions) {
            sBuilder.append(" (");
            sBuilder.append(perms.name());
            sBuilder.append(")");
        }
        return sBuilder.toString();
    }

    /**
     * Gets the tag's value in byte array format
     * @return the byte array with the tag's value
     */
    public byte[] getValue() {
        return value;
    }

    /**
     * Sets the tag's value in byte array format
     * @param value the byte array with the tag's value
     */
    public void setValue(byte[] value) {
        this.value = value;
    }

    /**
     * Gets the tags's value in string and HEX format
     * @return the string with the tag's value
     */
    public String getValueHex() {
        return HexUtils.encode(value);
    }

    /**
     * Gets the tag's permissions list
     * @return the permissions list
     */
    public List<Permission> getPermissions() {
        return permissions;
    }

    /**
     * True when the tag is stored under its own tag id rather than wrapped in a general-purpose
     * entry with a permission byte.
     */
    public boolean isReserved() {
        return reserved;
    }

    /**
     * Tag's permissions enumeration
     */
    public static enum Permission {
        /**
         * Each mask is a distinct bit in the low six bits of the flag byte, so masks combine with
         * OR: READABLE | WRITABLE = 0x0C.
         */
        WRITE_WITHOUT_SECURITY((byte) 0x20), READ_WITHOUT_SECURITY((byte) 0x10), WRITABLE((byte) 0x08),
        READABLE((byte) 0x04), REMOVE_IF_ABSENT((byte) 0x02), OVERWRITE_IF_PRESENT((byte) 0x01);

        public byte mask;

        Permission(byte mask) { this.mask = mask; }

    }

}
