/*
 * Writes a Class value as a JSON string holding its fully qualified name.
 * DomainClassSerializerModifier uses it for the added "class" property.
 */
package hr.cynerel.emaframework.core.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

class BeanClassNameSerializer extends JsonSerializer<Class> {

    @Override
    void serialize(Class clazz, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        jsonGenerator.writeString(clazz.name)
    }
}
