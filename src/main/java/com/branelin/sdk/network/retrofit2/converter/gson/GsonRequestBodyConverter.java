/*
 * Turns a request value into a JSON request body typed application/json with UTF-8. A JSONObject
 * or a String is sent as its own text, unchanged. Any other value, null included, is serialized by
 * the Gson TypeAdapter chosen for the declared type.
 */
package com.branelin.sdk.network.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.json.JSONObject;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset charset = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Strings bypass Gson, so the String abc goes out as the raw text abc, not as the quoted
        // JSON string "abc".
        if (value != null && value instanceof JSONObject) {
            // 支持网络上传post请求直接发送JSONObject
            return RequestBody.create(mediaType, ((JSONObject) value).toString());
        } else if (value != null && value instanceof String) {
            // 支持网络上传post请求直接发送字符串
            return RequestBody.create(mediaType, (String) value);
        }

        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the UTF-8 writer into the buffer; reading the bytes
        // before this could miss output still held in the writer.
        jsonWriter.close();
        return RequestBody.create(mediaType, buffer.readByteString());
    }
}
