/*
 * Turns an ICY metadata block into an IcyInfo entry that holds the raw bytes plus any stream title
 * and stream URL found in them. The bytes are decoded as UTF-8, with ISO-8859-1 as the fallback.
 * The resulting text is then scanned for key='value'; pairs.
 */
package icy;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.base.Ascii;

import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import com.google.android.exoplayer2.metadata.MetadataDecoder;

public final class IcyMetadataDecoder implements MetadataDecoder {
    /**
     * Flag 32 is DOTALL, so values may span line breaks. Both groups are lazy, so each value ends
     * at the first quote that is followed by a semicolon.
     */
    public static final Pattern METADATA_PATTERN = Pattern.compile("(.+?)='(.*?)';", 32);
    public final CharsetDecoder utf8Decoder = Charset.forName("UTF-8").newDecoder();
    public final CharsetDecoder latin1Decoder = Charset.forName("ISO-8859-1").newDecoder();

    @Override
    public final Metadata decode(MetadataInputBuffer decoderInputBuffer) {
        String text = null;
        ByteBuffer byteBuffer = decoderInputBuffer.data;
        CharsetDecoder latin1 = this.latin1Decoder;
        CharsetDecoder utf8 = this.utf8Decoder;
        try {
            text = utf8.decode(byteBuffer).toString();
        } catch (CharacterCodingException e) {
            // Not valid UTF-8; ISO-8859-1 is tried below.
        } finally {
            // Resetting the decoder and rewinding the buffer after each attempt lets the fallback
            // decode, and the raw copy below, start from the first byte again.
            utf8.reset();
            ((Buffer) byteBuffer).rewind();
        }
        if (text == null) {
            try {
                text = latin1.decode(byteBuffer).toString();
            } catch (CharacterCodingException e) {
                text = null;
            } finally {
                latin1.reset();
                ((Buffer) byteBuffer).rewind();
            }
        }
        // The whole block up to the limit is kept as raw bytes, even when no text could be
        // decoded.
        byte[] rawBytes = new byte[byteBuffer.limit()];
        byteBuffer.get(rawBytes);
        if (text == null) {
            return new Metadata(new IcyInfo(rawBytes, null, null));
        }
        Matcher matcher = METADATA_PATTERN.matcher(text);
        String title = null;
        String url = null;
        // Each search resumes at the end of the previous match, and a later key with the same name
        // overwrites an earlier one.
        for (int i = 0; matcher.find(i); i = matcher.end()) {
            // Keys are compared in lowercase. For example, StreamTitle='Song';StreamUrl='x'; gives
            // the title Song and the url x, and any other keys are ignored.
            String key = Ascii.toLowerCase(matcher.group(1));
            String value = matcher.group(2);
            if (key.equals("streamurl")) {
                url = value;
            } else if (key.equals("streamtitle")) {
                title = value;
            }
        }
        return new Metadata(new IcyInfo(rawBytes, title, url));
    }
}
