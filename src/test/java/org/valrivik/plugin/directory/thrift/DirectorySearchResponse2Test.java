/*
 * Checks that a directory search reply with a status, two entries (one without a subtitle) and a
 * pagination cookie survives two round trips unchanged. The first trip is a Thrifty binary
 * protocol write and read; the second is an Android Parcel. The test relies on the generated
 * class's equals for the comparisons.
 */
package org.valrivik.plugin.directory.thrift;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Robolectric supplies a working Parcel on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectorySearchResponse2Test {

    /**
     * The second entry leaves the subtitle unset, so a missing optional field must round-trip as
     * well.
     */
    private final DirectorySearchResponse2 reply = new DirectorySearchResponse2.Builder()
            .status(DirectoryStatusCode.OK)
            .results(Arrays.asList(
                    new DirectoryEntry.Builder().id("1").title("Ada Lovelace").url("pc://directory/1").subtitle("Maths").build(),
                    new DirectoryEntry.Builder().id("2").title("Alan Turing").url("pc://directory/2").build()))
            .paginationCookie("next")
            .build();

    @Test
    public void replyGoesThroughBinaryProtocolAndParcel() throws Exception {
        BufferTransport transport = new BufferTransport();
        // Writes into the buffer transport; the read below consumes the same bytes from it.
        DirectorySearchResponse2.ADAPTER.write(new BinaryProtocol(transport), reply);
        assertEquals(reply, DirectorySearchResponse2.ADAPTER.read(new BinaryProtocol(transport)));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(reply, 0);
        // Rewinds the parcel so that the read starts at the written reply.
        parcel.setDataPosition(0);
        assertEquals(reply, parcel.readParcelable(DirectorySearchResponse2.class.getClassLoader()));
        parcel.recycle();
    }
}
