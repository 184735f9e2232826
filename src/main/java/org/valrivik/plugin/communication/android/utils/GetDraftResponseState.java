/*
 * Holds the editable state of a message draft, filled from a CommGetDraftReply and then changed
 * through the setters as the user edits. The constructor normalises the reply. A null body becomes
 * empty and <br> tags become newlines, attachments are copied into a new list, and addressees
 * become DirectoryEntry items. The addressee search query always starts empty.
 */
package org.valrivik.plugin.communication.android.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.valrivik.platform.android.utils.ListUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.communication.thrift.CommAttachment;
import org.valrivik.plugin.communication.thrift.CommGetDraftReply;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;

public class GetDraftResponseState {
    private String body;
    private String subject;
    private String addresseeSearchQuery;
    private List<CommAttachment> attachments;
    private List<DirectoryEntry> directoryEntries;

    public GetDraftResponseState(CommGetDraftReply response) {
        this.subject = response.title;
        // For example "Hi<br>Bye" becomes "Hi", a line break, then "Bye"; other tags stay as they
        // are.
        this.body = StringUtils.treatNullAsEmpty(response.body).replace("<br>", "\n");
        this.addresseeSearchQuery = "";
        // Because this is a copy, adding or removing attachments through getAttachments changes
        // only this state and not the reply's list.
        this.attachments = new ArrayList<>(ListUtils.treatNullAsEmpty(response.attachments));
        this.directoryEntries = convertToList(response.addressees);
    }

    public void setAddresseeSearchQuery(String addresseeSearchQuery) {
        this.addresseeSearchQuery = addresseeSearchQuery;
    }

    public String getAddresseeSearchQuery() {
        return addresseeSearchQuery;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDirectoryEntries(List<DirectoryEntry> directoryEntries) {
        this.directoryEntries = directoryEntries;
    }

    public List<CommAttachment> getAttachments() {
        return attachments;
    }

    public List<DirectoryEntry> getDirectoryEntries() {
        return directoryEntries;
    }

    /**
     * Returns an empty list for null. Otherwise it makes one entry per addressee, in the set's
     * iteration order, with url set to the empty string.
     */
    private List<DirectoryEntry> convertToList(Set<CommIdentifiableEntry> addressees) {
        List<DirectoryEntry> result = new ArrayList<>();
        if (addressees == null) {
            return result;
        }

        for (CommIdentifiableEntry addressee : addressees) {
            result.add(new DirectoryEntry.Builder()
                    .id(addressee.id)
                    .title(addressee.title)
                    .subtitle(addressee.subtitle)
                    .url("")
                    .build());
        }
        return result;
    }
}
