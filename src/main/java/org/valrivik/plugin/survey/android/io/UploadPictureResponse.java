/*
 * Holds the one value a picture upload returns: the uuid string, kept as element 0 of a
 * one-element tuple.
 */
package org.valrivik.plugin.survey.android.io;

import org.javatuples.Tuple;

public class UploadPictureResponse extends Tuple {
    public UploadPictureResponse(String uuid) {
        super(uuid);
    }

    public String getUuid() {
        return (String) getValue(0);
    }

    @Override
    public int getSize() {
        return 1;
    }
}
