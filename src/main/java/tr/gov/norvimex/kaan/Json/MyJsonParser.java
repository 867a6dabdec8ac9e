package tr.gov.norvimex.kaan.Json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the service's JSON answers. Gives null when the text is empty or is not that JSON, and
 * each caller shows its own error message then.
 */
public class MyJsonParser {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> tip) {
        try {
            return gson.fromJson(json, tip);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
