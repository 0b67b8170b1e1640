/*
 * Converts objects to and from JSON with one Jackson ObjectMapper. Each call first relaxes the
 * mapper so that unknown JSON fields and objects without properties do not fail. Any Jackson error
 * is logged and returned as null, not thrown.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class JsonSerializer {

    private static String TAG = "SERIALIZATION_UTIL";

    /**
     * Starts as true, so serialize writes indented multi-line JSON until this flag is cleared.
     */
    boolean prettyPrint = true;
    ObjectMapper objectMapper = new ObjectMapper();

    public <T> String serialize(T object) {
        configureMapper();
        String json = null;
        try {
            if (prettyPrint) {
                json = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
            } else {
                json = objectMapper.writeValueAsString(object);
            }

        } catch (JsonProcessingException e) {
            Log.e(TAG, "couldn't serialize object", e);
        }
        return json;
    }


    /**
     * Callers must check for null: malformed JSON or a type mismatch is logged and gives null.
     */
    public <T> T deserialize(String json, Class<T> clazz) {
        configureMapper();
        T object = null;
        try {
            object = objectMapper.readValue(json, clazz);
        } catch (IOException e) {
            Log.e(TAG, "couldn't deserialize object", e);
        }
        return object;
    }

    public <T> List<T> deserializeList(String json, Class<T> clazz) {
        configureMapper();
        List<T> objects = null;
        try {
             // The constructed List<T> type makes Jackson build elements of clazz rather than
             // generic maps; for example, "[{},{}]" becomes a two-element list of clazz instances.
             objects = objectMapper.readValue(json, objectMapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException e) {
            Log.e(TAG, "couldn't deserialize object", e);
        }
        return objects;
    }

    /**
     * Applies both flags on every call, so they hold even if the mapper's settings were changed in
     * between.
     */
    private void configureMapper(){
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }
}
