package com.valderia.core.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

/**
 * A server reply of the form {"state":{"code":..,"msg":..},"data":..}. Gson builds it through
 * {@link Deserializer} (named by @JsonAdapter), so any Gson converter gives the same result.
 */
@JsonAdapter(SDKServerResponse.Deserializer.class)
public class SDKServerResponse extends SDKServerRespone {
    /**
     * originData is the whole reply; data and state are read as SDKServerRespone's.
     */
    String originData = "";

    @Override
    public SDKServerResponseState getState() {
        return (SDKServerResponseState) super.getState();
    }

    public String getOriginData() {
        return originData;
    }

    /**
     * Same reading as the deserializer of com.branelin.sdk.network.retrofit2.converter.gson
     * .GsonConverterFactory for SDKServerRespone: code as a number or numeric text, a JSON null
     * msg keeps "", data kept as raw JSON text. A reply that is not a JSON object fails the call.
     */
    static class Deserializer implements JsonDeserializer<SDKServerResponse> {
        @Override
        public SDKServerResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            SDKServerResponse response = new SDKServerResponse();
            response.originData = json.toString();
            JsonObject jsonObject = json.getAsJsonObject();

            JsonElement stateElement = jsonObject.get("state");
            if (stateElement != null) {
                SDKServerResponseState state = new SDKServerResponseState();
                JsonObject stateObject = stateElement.getAsJsonObject();
                JsonElement codeElement = stateObject.get("code");
                if (codeElement != null) {
                    try {
                        state.setCode(codeElement.getAsInt());
                    } catch (Throwable t) {
                        state.setCode(Integer.parseInt(codeElement.getAsString()));
                    }
                }
                JsonElement msgElement = stateObject.get("msg");
                if (msgElement != null && !msgElement.isJsonNull()) {
                    state.setMsg(msgElement.getAsString());
                }
                response.setState(state);
            }

            JsonElement dataElement = jsonObject.get("data");
            if (dataElement != null) {
                response.setData(dataElement.toString());
            }
            return response;
        }
    }
}
