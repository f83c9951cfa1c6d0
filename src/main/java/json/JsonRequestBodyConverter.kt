package json

import app.io.ContentBuffer
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import okhttp3.s_2
import okhttp3.x_2
import retrofit2.Converter

internal class JsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<@JvmSuppressWildcards T, x_2> {
    private companion object {
        private val mediaType = s_2.a_2.a("application/json; charset=UTF-8")
    }
    override fun convert(value: T): x_2 {
        val buffer = ContentBuffer()
        val writer = OutputStreamWriter(ContentBuffer.BufferOutputStream(buffer), StandardCharsets.UTF_8)
        val jsonWriter = gson.e(writer)
        adapter.d(jsonWriter, value)
        jsonWriter.close()
        val content = buffer.readContent(buffer.size)
        return x_2(mediaType, content)
    }
}
