/*
 * Static helpers that turn objects and parsed XML into maps, and copy values between objects.
 * Property maps come from Groovy's properties view without "class". XML results are walked
 * recursively into nested maps. Copying either assigns same-named properties or goes through
 * ModelMapper, which also accepts JSON text, collections and a totalCount/data map.
 */
package hr.cynerel.emaframework.core.util

import groovy.json.JsonSlurper
import org.modelmapper.ModelMapper
import org.modelmapper.convention.MatchingStrategies
import org.modelmapper.spi.MatchingStrategy
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public final class ModelUtil {
    private static final Logger log = LoggerFactory.getLogger(ModelUtil)

    private ModelUtil() {
    }

    public static Map toPropertyMap(Object instance, String... exclude) {
        // A null or otherwise falsy instance yields an empty map rather than failing.
        return instance ? instance.properties.findAll { it.key != "class" && !exclude.contains(it.key) } : [:]
    }

    public static Map toConvertedPropertyMap(Object instance) {
        // Values whose object responds to convertedValue are replaced by its result; all others
        // pass through unchanged.
        return toPropertyMap(instance).collectEntries { [ (it.key) : it.value.respondsTo("convertedValue") ? it.value.convertedValue() : it.value ] }
    }

    public static Map convertXmlResultToMap(Object result) {
        Map map = [:]

        // repeated element names are gathered into a list
        result.children().each {
            String key = it.name()
            // Elements with child nodes become nested maps; leaf elements contribute only their
            // text.
            def subResult = it.childNodes() ? convertXmlResultToMap(it) : it.text()
            if(map.containsKey(key)) {
                if(map[key] instanceof Collection)
                    map[key] = map[key] << subResult
                else
                    map[key] = [ map[key] ] << subResult
            }
            else
                map[key] = subResult
        }

        return map
    }

    public static Object copySimpleProperties(Object source, Object target) {
        target.properties.each {
            String key = it.key
            if(key != "class") {
                try {
                    target[key] = source[key]
                }
                catch(Exception e) {
                    // Properties that cannot be read from source or written to target are logged
                    // and skipped, so one bad property does not stop the copy.
                    log.debug("Property set failed ${key}: ${e.message}")
                }
            }
        }

        return target
    }

    public static Object copyProperties(Object source, Object target, MatchingStrategy matchingStrategy) {
        def modelMapper = new ModelMapper()
        def forMapping = source
        modelMapper.configuration.setMatchingStrategy(matchingStrategy)
        if(source instanceof String) {
            forMapping = new JsonSlurper().parseText(source)
        }
        if(forMapping instanceof Collection)
            return forMapping.collect { modelMapper.map(it, target) }
        else if(forMapping instanceof Map && forMapping.containsKey("totalCount") && forMapping.containsKey("data")) {
            return [
                    totalCount: forMapping.totalCount,
                    data      : forMapping.data.collect { modelMapper.map(it, target) }
            ]
        }
        else {
            return modelMapper.map(forMapping, target)
        }
    }

    public static Object copyProperties(Object source, Object target) {
        return copyProperties(source, target, MatchingStrategies.STANDARD)
    }
}
