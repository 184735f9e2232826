package com.oblevex.justinmobile.obscured;

import android.text.TextUtils;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import java.util.Map;
import java.util.Set;

/**
 * Abstract Key, represents a SALTO JustIN Mobile key made of a set of key tags.
 */
public abstract class AbstractKey {

    private static final byte AUTHENTICATION_LENGTH = 32;

    private Map<TagId, TagEntry> keyTags;

    /**
     * The key string is decoded first; a decoding IllegalArgumentException becomes JustinException
     * 402, while parse failures from parseKeyTags propagate with their own code.
     */
    public AbstractKey(String key) throws JustinException {
        byte[] data;
        try {
            data = KeyStringCodec.decode(key);
        } catch (IllegalArgumentException e) {
            throw new JustinException(402);
        }

        keyTags = KeyTagCodec.parseKeyTags(data);
    }

    /**
     * Method to construct the key's HEX data.
     * @return The String with the HEX data mobile key
     */
    public String buildHexData() {
        return KeyTagCodec.encodeKeyTags(keyTags);
    }

    /**
     * Method to query the existence of a given tag.
     * @param tag TagId identifier
     * @return true if the tag is present, false otherwise
     */
    public boolean containsKeyTag(TagId tag) {
        return keyTags.containsKey(tag);
    }

    public void deleteKeyTag(TagEntry key) {
        keyTags.remove(key.getTag());
    }

    /**
     * Method to query the information of a given tag.
     * @param tag TagId identifier
     * @return The TagEntry structure with the tag information.
     */
    public TagEntry getKeyTag(TagId tag) {
        // Returns null when the tag is absent, never an empty entry.
        return containsKeyTag(tag) ? keyTags.get(tag) : null;
    }

    /**
     * Returns the live map, so changes made through it change this key and what buildHexData
     * encodes.
     */
    public Map<TagId, TagEntry> getKeyTags() {
        return keyTags;
    }

    /**
     * A view of the map's keys: removing from it removes the tag from this key.
     */
    public Set<TagId> getTagSet() {
        return keyTags.keySet();
    }

    /**
     * Method to update or insert a key TLV.
     * @param keyTag TagEntry containing the information's tag
     */
    public void updateKeyTag(TagEntry keyTag) {
        keyTags.put(keyTag.getTag(), keyTag);
    }

    /**
     * Method to cover all cases of broken keys, missing tags and bad formatted keys and values.
     * @return true if the key has everything that is needed, false otherwise.
     */
    public boolean isValid() {
        TagId keyIdTag = new TagId(TagId.KEY_ID);
        TagId secretTag = new TagId(TagId.SECRET);

        // The key id must be present, non-empty, well-formed and exactly 32 hex characters (16
        // bytes). The secret must be present, non-empty and well-formed, with no length check.
        return keyTags.containsKey(keyIdTag) && !TextUtils.isEmpty(keyTags.get(keyIdTag).getValueHex()) && KeyStringCodec.isWellFormed(keyTags.get(keyIdTag).getValueHex())
                && keyTags.get(keyIdTag).getValueHex().length() == AUTHENTICATION_LENGTH
                && keyTags.containsKey(secretTag) && !TextUtils.isEmpty(keyTags.get(secretTag).getValueHex()) && KeyStringCodec.isWellFormed(keyTags.get(secretTag).getValueHex());
    }

    /**
     * hashCode method.
     * @return a hash base on the KeyTags.
     */
    @Override
    public int hashCode() {
        if (keyTags == null) {
            return 0;
        }
        // Only tag ids feed the hash, matching equals, which ignores tag values.
        int hash = 0;
        for (TagId tagId : keyTags.keySet()) {
            hash = 17 * hash + tagId.hashCode();
        }
        return hash;
    }

    /**
     * Equals method.
     * @return true if the given object is of the same class of this and have the same keyTags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractKey that = (AbstractKey) o;
        // Two keys are equal when they hold the same set of tag ids, even if the values differ.
        if (!this.keyTags.keySet().equals(that.keyTags.keySet())) {
            return false;
        }
        return true;
    }
}
