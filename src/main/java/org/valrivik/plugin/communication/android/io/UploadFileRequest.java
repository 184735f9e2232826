/*
 * Pairs a message id with the URI of the file to attach, kept as two tuple slots that are read
 * back by position with casts.
 */
package org.valrivik.plugin.communication.android.io;

import android.net.Uri;

import org.javatuples.Tuple;

public class UploadFileRequest extends Tuple {
    public UploadFileRequest(String messageId, Uri uri) {
        super(messageId, uri);
    }

    public String getMessageId() {
        return (String) getValue(0);
    }

    public Uri getUri() {
        return (Uri) getValue(1);
    }

    @Override
    public int getSize() {
        return 2;
    }
}
