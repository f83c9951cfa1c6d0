/*
 * Serves as a Retrofit request converter: it writes a value as JSON through a Gson TypeAdapter
 * into an in-memory buffer and wraps the bytes as a UTF-8 JSON request body.
 */
package json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

internal class JsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<@JvmSuppressWildcards T, RequestBody> {
    private companion object {
        /**
         * Built once and shared by every conversion.
         */
        private val mediaType = "application/json; charset=UTF-8".toMediaType()
    }
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter also closes and flushes the OutputStreamWriter, so all encoded
        // characters reach the buffer before it is read.
        jsonWriter.close()
        // Drains the buffer into an immutable ByteString, leaving the buffer empty.
        val content = buffer.readByteString()
        return content.toRequestBody(mediaType)
    }
}
