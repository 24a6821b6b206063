/*
 * Unit tests of the static helpers in ModelUtil and MDCUtil, run without a Spring context; Person
 * is a local bean with one String and one Integer property.
 */
package hr.cynerel.emaframework.core

import groovy.xml.XmlSlurper
import hr.cynerel.emaframework.core.util.MDCUtil
import hr.cynerel.emaframework.core.util.ModelUtil
import org.junit.jupiter.api.Test
import org.slf4j.MDC

class UtilTest {

    static class Person {
        String name
        Integer age
    }

    @Test
    void 'xml results become maps with repeated elements gathered in a list'() {
        def xml = new XmlSlurper().parseText('<r><name>a</name><item><id>1</id></item><item><id>2</id></item></r>')
        // The two repeated item elements become a list of maps, while the single name element
        // stays a plain value; leaf values stay strings, as with id '1'.
        assert ModelUtil.convertXmlResultToMap(xml) == [name: 'a', item: [[id: '1'], [id: '2']]]
    }

    @Test
    void 'copyProperties maps JSON text and totalCount with data'() {
        def person = ModelUtil.copyProperties('{"name":"Ana","age":30}', Person)
        assert [person.name, person.age] == ['Ana', 30]
        // A map that has totalCount and data keeps the count and turns each data entry into a
        // Person.
        def page = ModelUtil.copyProperties([totalCount: 1, data: [[name: 'Bo', age: 4]]], Person)
        assert page.totalCount == 1 && page.data*.name == ['Bo']
    }

    @Test
    void 'property maps and simple copies leave out class and exclusions'() {
        // 'age' is passed as an exclusion, and class is left out as well, so only name remains.
        assert ModelUtil.toPropertyMap(new Person(name: 'Ana', age: 3), 'age') == [name: 'Ana']
        def copy = ModelUtil.copySimpleProperties(new Person(name: 'Ana', age: 3), new Person())
        assert [copy.name, copy.age] == ['Ana', 3]
    }

    @Test
    void 'clearCommonFields removes its own keys only'() {
        MDC.put(MDCUtil.CALL_ID, '1')
        MDC.put(MDCUtil.CLIENT_ID, '2')
        MDC.put('own', '3')
        // Only the library's own MDC keys are removed, so the key 'own' survives.
        MDCUtil.clearCommonFields()
        assert MDC.copyOfContextMap == [own: '3']
        // Clearing here keeps the remaining key from reaching other tests on this thread.
        MDC.clear()
    }
}
