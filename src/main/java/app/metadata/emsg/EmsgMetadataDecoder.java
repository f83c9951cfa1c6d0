/*
 * Decodes a buffer into one EventMessage: two null-terminated strings, then two longs passed as
 * duration and id, then every remaining byte as message data.
 */
package app.metadata.emsg;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.MetadataDecoder;

public final class EmsgMetadataDecoder implements MetadataDecoder {
    @Override
    public final Metadata decode(MetadataInputBuffer decoderInputBuffer) {
        ByteBuffer byteBuffer = decoderInputBuffer.data;
        byteBuffer.getClass();
        // Reads the backing array from index 0 up to limit, so the buffer must be array-backed.
        ParsableByteArray byteReader = new ParsableByteArray(byteBuffer.array(), byteBuffer.limit());
        String string = byteReader.readNullTerminatedString();
        // getClass() throws NullPointerException when the read gave null.
        string.getClass();
        String string2 = byteReader.readNullTerminatedString();
        string2.getClass();
        long o = byteReader.readLong();
        // Arguments are evaluated left to right, so the second readLong moves the position before
        // the remaining bytes are copied.
        return new Metadata(new EventMessage(string, string2, o, byteReader.readLong(), Arrays.copyOfRange(byteReader.getData(), byteReader.getPosition(), byteReader.limit())));
    }
}
