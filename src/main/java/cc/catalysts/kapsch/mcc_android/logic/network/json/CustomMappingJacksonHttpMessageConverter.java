/*
 * Jackson converter for Spring HTTP messages that skips JSON properties with no matching Java
 * property instead of failing, so extra server fields are ignored.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.json;

import com.fasterxml.jackson.databind.DeserializationFeature;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class CustomMappingJacksonHttpMessageConverter extends MappingJackson2HttpMessageConverter {
    public CustomMappingJacksonHttpMessageConverter() {
        getObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
