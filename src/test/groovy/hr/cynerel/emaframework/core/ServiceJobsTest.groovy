/*
 * Tests the library's service beans inside the running test application: the Jackson class
 * property, bean validation turned into an error notification, message resolution in
 * NotificationService through the CreateNotificationCommandFactory helpers, ServiceResult-to-map
 * conversion with TestCommonDataService, JSON round trips and the cache manager. The expected
 * texts, such as 'Saved Ana' or 'An error occurred.', depend on the messages available to the test
 * application.
 */
package hr.cynerel.emaframework.core

import com.fasterxml.jackson.databind.ObjectMapper
import groovy.json.JsonSlurper
import hr.cynerel.emaframework.core.dataconversion.service.DataConversionService
import hr.cynerel.emaframework.core.model.ServiceResult
import hr.cynerel.emaframework.core.notification.service.NotificationService
import hr.cynerel.emaframework.core.validation.ValidationService
import hr.cynerel.emaframework.testapp.Item
import hr.cynerel.emaframework.testapp.TestApplication
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.AutoConfigurations
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.cache.CacheManager
import org.springframework.cache.concurrent.ConcurrentMapCacheManager
import org.springframework.validation.BeanPropertyBindingResult

import static hr.cynerel.emaframework.core.notification.command.CreateNotificationCommandFactory.*
import static hr.cynerel.emaframework.core.notification.model.NotificationType.RIGHT_BAR

@SpringBootTest(classes = TestApplication, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ServiceJobsTest {

    @Autowired
    ObjectMapper objectMapper
    @Autowired
    ValidationService validationService
    @Autowired
    NotificationService notificationService
    @Autowired
    DataConversionService dataConversionService
    @Autowired
    CacheManager cacheManager

    @Test
    void 'beans under the base package get a class property unless the switch is off'() {
        // The assertions show that the configured base package covers Item but not ServiceResult,
        // so only the inside bean gets the class property.
        def json = new JsonSlurper().parseText(objectMapper.writeValueAsString([inside: new Item(name: 'a'), outside: new ServiceResult()]))
        assert json.inside == [name: 'a', class: Item.name]
        assert !json.outside.containsKey('class')

        // A minimal context with CoreConfiguration and Jackson auto-configuration shows that
        // turning the enabled switch off leaves only the name in the JSON.
        new ApplicationContextRunner().withUserConfiguration(CoreConfiguration)
                .withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration))
                .withPropertyValues('emaFramework.core.jackson.serializer.domainClass.classNameSerializer.enabled=false')
                .run { context -> assert context.getBean(ObjectMapper).writeValueAsString(new Item(name: 'a')) == '{"name":"a"}' }
    }

    @Test
    void 'validation answers one error notification or the value of the closure'() {
        // When validation fails, the closure's value does not come back; instead a map with
        // success false and one error notification is returned.
        def failed = validationService.validate(new Item(name: ''), { 'not called' })
        assert failed.success == false
        assert failed.notificationList*.messageList == [['must not be blank']]
        // A valid object is passed to the closure, and the closure's value is returned: 'a' + '!'
        // gives 'a!'.
        assert validationService.validate(new Item(name: 'a'), { it.name + '!' }) == 'a!'
        // Without a closure, validate returns the constraint violations themselves.
        assert validationService.validate(new Item(name: ''))*.message == ['must not be blank']
    }

    @Test
    void 'notifications resolve arguments, fallbacks, code lists, errors and texts'() {
        // Arguments fill the message placeholders: 'test.saved' with ['Ana'] gives 'Saved Ana',
        // with the title 'Success' and RIGHT_BAR placement.
        def withArgs = notificationService.createNotification(success('test.saved', ['Ana']))
        assert [withArgs.title, withArgs.content, withArgs.notificationType] == ['Success', 'Saved Ana', RIGHT_BAR]
        // A code that cannot be resolved falls back to the generic content 'An error occurred.'.
        def unknown = notificationService.createNotification(warning('no.such.code'))
        assert [unknown.title, unknown.content] == ['Warning', 'An error occurred.']
        // Three codes produce only two messages: 'Gone' and one fallback, so the two unknown codes
        // share a single fallback entry.
        def codes = notificationService.createNotification(error(null, ['test.gone', 'no.such.code', 'no.other.code']))
        assert [codes.title, codes.messageList] == ['Error', ['Gone', 'An error occurred.']]
        def errors = new BeanPropertyBindingResult(new Item(), 'item')
        errors.reject('test.gone')
        errors.reject('no.such.code')
        // For Errors the fallback text is 'The value is not valid.', which differs from the
        // fallback used for code lists.
        assert notificationService.createNotification(error('', errors)).messageList == ['Gone', 'The value is not valid.']
        // Resolved texts are used exactly as given, for both the content and the message list.
        def texts = notificationService.createNotification(errorFromResolvedText('Body', ['one', 'two']))
        assert [texts.title, texts.content, texts.messageList] == ['Error', 'Body', ['one', 'two']]
        assert notificationService.createNotification(info('test.gone')).title == 'Information'
    }

    @Test
    void 'parseServiceResult fills data, common data and one error notification'() {
        // With no closure, commonData comes from TestCommonDataService.getCommonData.
        def map = dataConversionService.parseServiceResult(new ServiceResult(success: true, result: [a: 1]))
        assert map == [success: true, data: [a: 1], commonData: [user: 'ana']]
        // The expected map holds both the updated flag that updateCommonData adds and the extra
        // key from the closure.
        map = dataConversionService.parseServiceResult(new ServiceResult(success: true, commonData: [user: 'bo']), { it.commonData + [extra: 1] })
        assert map.commonData == [user: 'bo', updated: true, extra: 1]

        // A result without success has no data key; the resolved codes come first and the plain
        // texts follow, all in one notification.
        map = dataConversionService.parseServiceResult(new ServiceResult(errorMessageCodeList: ['test.gone'], errorMessageTextList: ['plain']))
        assert map.success == false && !map.containsKey('data')
        assert map.notificationList*.messageList == [['Gone', 'plain']]
        map = dataConversionService.parseServiceResult(new ServiceResult(errorMessageTextList: ['plain']))
        assert map.notificationList*.messageList == [['plain']]

        // The success notification is appended to the existing list, so the earlier error
        // notification, whose content is empty, stays in front.
        dataConversionService.addSuccessNotificationToResponseMap(map)
        assert map.notificationList*.content == ['', 'The action was completed successfully.']
    }

    @Test
    void 'json strings round trip'() {
        def json = dataConversionService.objectToJsonString(new Item(name: 'a'))
        // The plain JSON string also carries the class property, and reading it back as Item still
        // works.
        assert json == '{"name":"a","class":"hr.cynerel.emaframework.testapp.Item"}'
        assert dataConversionService.jsonStringToTypedInstance(json, Item).name == 'a'
    }

    @Test
    void 'the cacheManager makes caches by name'() {
        // A cache that is requested by an unused name is created on demand and then keeps its
        // entries.
        assert cacheManager instanceof ConcurrentMapCacheManager
        cacheManager.getCache('people').put(1, 'Ana')
        assert cacheManager.getCache('people').get(1).get() == 'Ana'
    }
}
