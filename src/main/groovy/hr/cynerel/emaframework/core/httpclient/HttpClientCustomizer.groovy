/*
 * Replaces the execute method of the wslite HTTPClient metaclass while the bean factory is
 * post-processed, so that each outgoing request first passes through the
 * HttpClientManipulationService beans in turn. The services are looked up from the application
 * context on the first request and kept in a field of this bean, which the replacement closure
 * reads. Each service receives the request returned by the previous one, and the last result goes
 * to the original execute.
 */
package hr.cynerel.emaframework.core.httpclient

import hr.cynerel.emaframework.core.httpclient.service.HttpClientManipulationService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.config.BeanFactoryPostProcessor
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.stereotype.Component
import wslite.http.HTTPClient
import wslite.http.HTTPRequest

/**
 * NOTE: overrides the execute method of the http client so that every registered
 * manipulation service can modify the request before it is sent.
 */
@Component
@ConditionalOnBean (HttpClientManipulationService)
class HttpClientCustomizer implements BeanFactoryPostProcessor, ApplicationContextAware {

    ApplicationContext applicationContext

    HttpClientManipulationService[] manipulationList

    private static final Logger log = LoggerFactory.getLogger('hr.cynerel.emaframework.core.httpclient.HttpClientCustomizer')

    @Override
    void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) {
        overrideExecuteMethod()
    }

    void overrideExecuteMethod() {
        log.debug "overriding execute method of HTTPClient"

        // The original method is captured before the replacement, so the closure can still reach
        // it instead of calling itself.
        def originalMethod = HTTPClient.metaClass.getMetaMethod('execute', [] as HTTPRequest)
        // The change applies to every HTTPClient instance, and inside the closure delegate is the
        // client on which execute was called. For example, with services A and B, the request goes
        // to A, A's result goes to B, and B's result is sent.
        HTTPClient.metaClass.execute = { HTTPRequest request ->
            def manipulationList = resolveManipulationList()
            log.debug "found http client manipulation list: {}", manipulationList
            def enhancedRequest = manipulationList?.inject(request, { HTTPRequest httpRequest, HttpClientManipulationService service ->
                service.manipulate(httpRequest)
            })
            log.debug "enhanced request after invocation of manipulation services: {}", enhancedRequest
            originalMethod.invoke(delegate, enhancedRequest)
        }

    }

    // An empty lookup result is stored as an empty list, so the lookup is not repeated. The order
    // of the services follows the values returned by getBeansOfType.
    List<HttpClientManipulationService> resolveManipulationList() {
        if (this.manipulationList == null) {
            def foundServices = this.applicationContext.getBeansOfType(HttpClientManipulationService)?.values()
            this.manipulationList = foundServices ?: []
        }
        this.manipulationList
    }
}
