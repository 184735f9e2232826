/*
 * Holds the outcome of an attachment upload: a status code in slot 0 and the attachment id from
 * the server in slot 1, with getSize fixed at two to match.
 */
package org.valrivik.plugin.communication.android.io;

import org.javatuples.Tuple;
import org.valrivik.plugin.communication.thrift.CommStatusCode;

public class UploadFileResponse extends Tuple {
    public UploadFileResponse(CommStatusCode status, String attachmentId) {
        super(status, attachmentId);
    }

    public CommStatusCode getStatus() {
        return (CommStatusCode) getValue(0);
    }

    public String getAttachmentId() {
        return (String) getValue(1);
    }

    @Override
    public int getSize() {
        return 2;
    }
}
