/*
 * Adds a "class" property to the JSON of domain beans, whose class names start with
 * domainBasePackage. Jackson calls changeProperties when it builds a serializer for a bean type.
 * For a matching type, it adds a writer that calls getClass on the bean at write time and hands
 * the result to BeanClassNameSerializer. Beans of other types keep their property list as it is.
 */
package hr.cynerel.emaframework.core.jackson

import com.fasterxml.jackson.databind.BeanDescription
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.PropertyName
import com.fasterxml.jackson.databind.SerializationConfig
import com.fasterxml.jackson.databind.introspect.AnnotatedClass
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier
import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.databind.util.SimpleBeanPropertyDefinition

import java.lang.reflect.Method

class DomainClassSerializerModifier extends BeanSerializerModifier {

    /**
     * This is a plain string-prefix match, so a prefix of "a.b" matches both "a.b.C" and "a.bc.D".
     */
    private String domainBasePackage

    @Override
    List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc, List<BeanPropertyWriter> beanProperties) {

        // Domain beans get an extra "class" property written as their class name
        if (beanDesc.beanClass.name.startsWith(domainBasePackage)) {
            JavaType clazz = beanDesc.type

            // getClass is public on Object, so this lookup succeeds for every bean type.
            Method method = clazz.rawClass.getMethod('getClass')

            // The AnnotatedMethod needs an owning AnnotatedClass, and the null resolver applies no
            // mix-ins.
            AnnotatedClass annotatedClass = AnnotatedClass.construct(clazz, config, null)
            AnnotatedMethod annotatedMethod = new AnnotatedMethod(
                    annotatedClass,
                    method,
                    null, null)

            BeanPropertyDefinition classPropertyDefinition = SimpleBeanPropertyDefinition.construct(
                    config,
                    annotatedMethod,
                    PropertyName.construct('class'))

            // The declared type is String, matching what BeanClassNameSerializer writes.
            JavaType javaType = TypeFactory.defaultInstance().constructType(String.class)

            JsonSerializer jsonSerializer = new BeanClassNameSerializer()

            // Giving the serializer explicitly means the writer uses it in place of Jackson's own
            // lookup, and the true flag suppresses null values.
            BeanPropertyWriter classPropertyWriter = new BeanPropertyWriter(
                    classPropertyDefinition,
                    annotatedMethod,
                    null,
                    javaType,
                    jsonSerializer,
                    null,
                    null,
                    true,
                    null)

            // The writer is added to the end of the list Jackson passed in, so "class" follows the
            // bean's other properties.
            beanProperties.add(classPropertyWriter)
        }

        return beanProperties
    }
}
