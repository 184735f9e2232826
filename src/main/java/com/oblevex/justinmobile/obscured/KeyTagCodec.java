/*
 * Converts a mobile key between TLV bytes and a map from TagId to TagEntry. parseKeyTags parses
 * the top-level elements and seeds empty placeholders for two reserved tags. It stores the
 * metadata, secret and key-id elements directly and unwraps each general-purpose element into a
 * permission flag byte plus one nested tag. encodeKeyTags reverses this: it sorts the tags, skips
 * the reserved ones and wraps every entry not stored directly back into a general-purpose element.
 * Two helpers remove the reserved ids from a key's tag set and set the revocation list version
 * tag.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encodes and decodes the TLV tags of a mobile key.
 */
public class KeyTagCodec {
    private static Logger logger = LoggerFactory.getLogger(KeyTagCodec.class);
    /**
     * These tags are never taken from or written to the encoded data; parsing seeds two of them
     * with empty values, and encoding skips all three.
     */
    private static List<byte[]> reservedTags = Arrays.asList(TagId.KEY_DIVERSITY, TagId.INCREMENTAL_ID, TagId.REVOCATION_LIST_VERSION);

    /**
     * Parse data into a map of key tags. This cannot perform a full
     * cryptographic verification.
     * @throws JustinException if the data is malformed or a required tag is missing
     */
    public static Map<TagId, TagEntry> parseKeyTags(byte[] data) throws JustinException {
        // The iterators over a ConcurrentHashMap's key set allow removal while iterating, which is
        // what a caller such as removeReservedTags does with the returned set.
        Map<TagId, TagEntry> keyTags = new ConcurrentHashMap<>();
        TlvParser parser = new TlvParser();
        List<TlvElement> elements;
        try {
            // Any parse failure of the outer data is reported as JustinException code 402.
            elements = parser.parse(data);
        } catch (Exception e) {
            throw new JustinException(402);
        }

        List<TagEntry.Permission> permissions3 = new ArrayList<>();
        permissions3.add(TagEntry.Permission.WRITABLE);
        permissions3.add(TagEntry.Permission.WRITE_WITHOUT_SECURITY);
        TagId incrementalIdTag = new TagId(TagId.INCREMENTAL_ID);
        // Placeholder with an empty value that is not stored directly; reserved tags found later
        // in the data are skipped, so this empty value is kept.
        keyTags.put(incrementalIdTag, new TagEntry(incrementalIdTag, new byte[0], permissions3, false));

        List<TagEntry.Permission> permissions6 = new ArrayList<>();
        permissions6.add(TagEntry.Permission.WRITABLE);
        permissions6.add(TagEntry.Permission.WRITE_WITHOUT_SECURITY);
        TagId keyDiversityTag = new TagId(TagId.KEY_DIVERSITY);
        keyTags.put(keyDiversityTag, new TagEntry(keyDiversityTag, new byte[0], permissions6, false));

        // Required tags and general-purpose tags
        for (int i = 0; i < elements.size(); i++) {
            TlvElement element = elements.get(i);
            List<TagEntry.Permission> permissions = new ArrayList<>();
            // Leading zeros are stripped so tags compare by value; for example, decoded bytes
            // {0x00, 0x1F} become {0x1F}.
            byte[] tag = stripLeadingZeros(HexUtils.decode(element.getTag()));
            if (isReservedTag(tag)) {
                continue;
            }
            // The three required tags are stored with reserved=true and an empty permission list,
            // so encodeKeyTags writes them back unwrapped.
            if (Arrays.equals(tag, TagId.METADATA)) {
                TagId tagId = new TagId(TagId.METADATA);
                keyTags.put(tagId, new TagEntry(tagId, element.getValue(), permissions, true));
            } else if (Arrays.equals(tag, TagId.SECRET)) {
                TagId tagId = new TagId(TagId.SECRET);
                keyTags.put(tagId, new TagEntry(tagId, element.getValue(), permissions, true));
            } else if (Arrays.equals(tag, TagId.KEY_ID)) {
                TagId tagId = new TagId(TagId.KEY_ID);
                keyTags.put(tagId, new TagEntry(tagId, element.getValue(), permissions, true));
            } else if (Arrays.equals(tag, TagId.GENERAL_PURPOSE)) {
                // A general-purpose value holds one flag byte followed by a single nested TLV
                // element.
                byte[] permissionsArray = element.getValue();
                try {
                    // Each permission is added when all its mask bits are set; for example, flags
                    // 0x0C yield WRITABLE (0x08) and READABLE (0x04).
                    int permissionsFlag = permissionsArray[0];
                    if ((TagEntry.Permission.WRITE_WITHOUT_SECURITY.mask & permissionsFlag) == TagEntry.Permission.WRITE_WITHOUT_SECURITY.mask) {
                        permissions.add(TagEntry.Permission.WRITE_WITHOUT_SECURITY);
                    }
                    if ((TagEntry.Permission.READ_WITHOUT_SECURITY.mask & permissionsFlag) == TagEntry.Permission.READ_WITHOUT_SECURITY.mask) {
                        permissions.add(TagEntry.Permission.READ_WITHOUT_SECURITY);
                    }
                    if ((TagEntry.Permission.WRITABLE.mask & permissionsFlag) == TagEntry.Permission.WRITABLE.mask) {
                        permissions.add(TagEntry.Permission.WRITABLE);
                    }
                    if ((TagEntry.Permission.READABLE.mask & permissionsFlag) == TagEntry.Permission.READABLE.mask) {
                        permissions.add(TagEntry.Permission.READABLE);
                    }
                    if ((TagEntry.Permission.REMOVE_IF_ABSENT.mask & permissionsFlag) == TagEntry.Permission.REMOVE_IF_ABSENT.mask) {
                        permissions.add(TagEntry.Permission.REMOVE_IF_ABSENT);
                    }
                    if ((TagEntry.Permission.OVERWRITE_IF_PRESENT.mask & permissionsFlag) == TagEntry.Permission.OVERWRITE_IF_PRESENT.mask) {
                        permissions.add(TagEntry.Permission.OVERWRITE_IF_PRESENT);
                    }

                    List<TlvElement> keyTagElements;
                    try {
                        // The second argument 1 puts the nested parse past the flag byte that was
                        // read above.
                        keyTagElements = parser.parse(permissionsArray, 1);
                    } catch (Exception e) {
                        // This exception is caught by the outer catch below and only logged, so
                        // one malformed general-purpose element is skipped and the whole parse
                        // does not fail.
                        throw new JustinException(402);
                    }
                    // Zero or several nested elements cause the general-purpose element to be
                    // ignored without any error.
                    if (keyTagElements.size() == 1) {
                        TlvElement keyTagElement = keyTagElements.get(0);
                        TagId keyTagId = new TagId(stripLeadingZeros(HexUtils.decode(keyTagElement.getTag())));
                        boolean exists = false;
                        if (!isReservedTag(stripLeadingZeros(HexUtils.decode(keyTagElement.getTag())))) {
                            for (TagId tagId : keyTags.keySet()) {
                                if (tagId.equals(keyTagId)) {
                                    exists = true;
                                    break;
                                }
                            }
                            // The first occurrence of a tag id wins, and a general-purpose element
                            // can never replace the metadata, secret or key-id entries.
                            if (!Arrays.equals(keyTagId.bytes, TagId.METADATA) && !Arrays.equals(keyTagId.bytes, TagId.SECRET) && !Arrays.equals(keyTagId.bytes, TagId.KEY_ID) && !exists) {
                                keyTags.put(keyTagId, new TagEntry(keyTagId, keyTagElement.getValue(), permissions, false));
                            }
                        }
                    }
                } catch (Exception e) {
                    // This also covers an empty value, where reading byte 0 throws and the element
                    // is skipped.
                    logger.d("Error adding general purpose tags", e);
                }
            }
        }
        // The check runs after every element has been read, so a required tag can appear anywhere
        // in the data.
        if (!keyTags.containsKey(new TagId(TagId.METADATA))
                || !keyTags.containsKey(new TagId(TagId.SECRET))
                || !keyTags.containsKey(new TagId(TagId.KEY_ID))) {
            throw new JustinException(402);
        }
        return keyTags;
    }

    /**
     * Construct the HEX data from the TLV keyTags structure.
     *
     * @return HEX string data
     */
    public static String encodeKeyTags(Map<TagId, TagEntry> keyTags) {
        TlvParser parser = new TlvParser();
        Set<TagId> keySet = keyTags.keySet();
        List<TagId> keyList = new ArrayList<>(keySet);
        // Sorting fixes the output order, so the same tags always encode to the same bytes
        // whatever the map's iteration order.
        Collections.sort(keyList);
        List<TlvElement> jmwElements = new ArrayList<>();

        for (TagId tagId : keyList) {
            TagEntry tagEntry = keyTags.get(tagId);
            // TagId must not be part of reserved tags.
            if (isReservedTag(tagEntry.getTag().bytes)) {
                continue;
            }
            // Directly stored tags are added to the mobile key as they are.
            if (tagEntry.isReserved()) {
                TlvElement jmwElement = new TlvElement(HexUtils.toHexString(tagEntry.getTag().bytes), tagEntry.getValue());
                jmwElements.add(jmwElement);
                continue;
            }

            TlvElement value = new TlvElement(HexUtils.toHexString(tagEntry.getTag().bytes), tagEntry.getValue());
            // Encode the value to generate the permissions field
            List<TlvElement> tlvElements = new ArrayList<>();
            tlvElements.add(value);
            // The nested tag is encoded as its own TLV element before the flag byte is added,
            // which mirrors how parseKeyTags unwraps it.
            byte[] encodedValue = parser.encode(tlvElements);

            // The mask is the OR of the entry's permissions; for example, WRITABLE plus READABLE
            // gives 0x0C, which parseKeyTags turns back into the same two permissions.
            byte permissionMask = 0;
            for (TagEntry.Permission permission : tagEntry.getPermissions()) {
                permissionMask |= permission.mask;
            }
            byte[] data = HexUtils.withFlags(permissionMask, encodedValue);

            TlvElement jmwElement = new TlvElement(HexUtils.toHexString(TagId.GENERAL_PURPOSE), data);
            jmwElements.add(jmwElement);
        }

        byte[] elements = parser.encode(jmwElements);

        return HexUtils.encode(elements);
    }

    /**
     * Utility function to remove the leading zeros from a given tag.
     *
     * @param tag The byte array to remove the zeros from
     * @return A byte array with the value without zeros
     */
    private static byte[] stripLeadingZeros(byte[] tag) {
        // The result always has at least one byte; an all-zero or empty tag becomes {0}, and
        // {0x00, 0x00, 0x05} becomes {0x05}.
        int index = -1;
        for (int i = 0; i < tag.length; i++) {
            if (tag[i] != 0) {
                index = i;
                break;
            }
        }
        //Only zeros
        if (index == -1) {
            byte[] ret = {0};
            return ret;
        } else {
            byte[] ret = new byte[tag.length - index];
            System.arraycopy(tag, index, ret, 0, tag.length - index);
            return ret;
        }
    }

    /**
     * This method checks if the tag provided is one of the reserved tags.
     *
     * @param tag The tag to check
     * @return true if the tag is reserved, false otherwise
     */
    private static boolean isReservedTag(byte[] tag) {
        boolean ret = false;
        // Arrays.equals is needed because byte arrays otherwise compare by reference; the loop
        // stops at the first match.
        for (int i = 0; i < reservedTags.size() && !ret; i++) {
            byte[] t = reservedTags.get(i);
            if (Arrays.equals(t, tag)) {
                ret = true;
            }
        }
        return ret;
    }

    public static void removeReservedTags(MobileKey key) {
        // Ids are matched against the reserved list by raw bytes and removed from the set that
        // getTagSet returns.
        Set<TagId> tags = key.getTagSet();
        for (TagId tagId : tags) {
            for (int i = 0; i < reservedTags.size(); i++) {
                if (Arrays.equals(reservedTags.get(i), tagId.bytes)) {
                    tags.remove(tagId);
                    break;
                }
            }
        }
    }

    public static void updateReadableTag(MobileKey key, int newValue) {
        // Only the value 1 is handled; any other value leaves the key unchanged.
        if (newValue != 1) {
            return;
        }
        List<TagEntry.Permission> permissions = new ArrayList<>();
        permissions.add(TagEntry.Permission.READABLE);
        TagId tagId = new TagId(TagId.REVOCATION_LIST_VERSION);
        // Because this tag is in the reserved list, encodeKeyTags leaves it out of the encoded
        // data.
        key.updateKeyTag(new TagEntry(tagId, new byte[]{(byte) newValue}, permissions, false));
    }
}
