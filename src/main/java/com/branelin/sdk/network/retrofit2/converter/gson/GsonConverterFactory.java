package com.branelin.sdk.network.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerResponeState;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A {@linkplain Converter.Factory converter} which uses Gson.
 * <p>
 * Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types. For this reason, this converter should be added last to the {@link Retrofit.Builder}
 * as its behavior will mask any other converters that follow it.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a {@link Gson} instance with a deserializer for
     * {@link SDKServerRespone}. Encoding to JSON will use UTF-8.
     */
    public static GsonConverterFactory create() {
        // The deserializer expects an envelope of the form
        // {"state":{"code":...,"msg":...},"data":...}. Fields that are absent keep the defaults of
        // SDKServerRespone and SDKServerResponeState.
        return create(new GsonBuilder()
                .registerTypeAdapter(SDKServerRespone.class, new JsonDeserializer<SDKServerRespone>() {
                    @Override
                    public SDKServerRespone deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        SDKServerRespone respone = new SDKServerRespone();
                        SDKServerResponeState state = new SDKServerResponeState();
                        // getAsJsonObject throws when the body is not a JSON object, such as an
                        // array or a bare string, so such a body fails the call.
                        JsonObject jsonObject = json.getAsJsonObject();

                        JsonElement stateElement = jsonObject.get("state");
                        // Without a "state" key the response's state stays null, and
                        // SDKRetrofitHelper.isSucceedState then reports failure.
                        if (stateElement != null) {
                            JsonObject stateObject = stateElement.getAsJsonObject();
                            JsonElement codeElement = stateObject.get("code");
                            if (codeElement != null) {
                                try {
                                    // The code may arrive as a number or as numeric text. If
                                    // getAsInt fails, the string form is parsed, and non-numeric
                                    // text throws NumberFormatException out of deserialize. A
                                    // missing "code" leaves the default -1.
                                    state.setCode(codeElement.getAsInt());
                                } catch (Throwable t) {
                                    state.setCode(Integer.parseInt(codeElement.getAsString()));
                                }
                            }
                            JsonElement msgElement = stateObject.get("msg");
                            // A JSON null msg keeps the default "" instead of becoming null.
                            if (msgElement != null && !msgElement.isJsonNull()) {
                                state.setMsg(msgElement.getAsString());
                            }

                            respone.setState(state);
                        }

                        JsonElement dataElement = jsonObject.get("data");
                        if (dataElement != null) {
                            // data is stored as raw JSON text, not unwrapped. {"a":1} is kept as
                            // {"a":1}, a string "ok" keeps its quotes as "\"ok\"", and JSON null
                            // becomes "null". A missing key keeps "".
                            respone.setData(dataElement.toString());
                        }

                        return respone;
                    }
                })
                .create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit builds the converter for a method, not on
        // every call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
