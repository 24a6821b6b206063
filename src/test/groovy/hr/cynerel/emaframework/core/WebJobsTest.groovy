/*
 * Tests the library's web layer against the running test application: the exception advice, the
 * no-cache filter, CORS preflight handling and locale resolution. MockMvc drives most of the
 * checks. The real server port is used once, to confirm that the default locale also applies to a
 * plain HTTP call through the embedded server.
 */
package hr.cynerel.emaframework.core

import hr.cynerel.emaframework.core.config.FilterConfig
import hr.cynerel.emaframework.core.filter.NoCacheFilter
import hr.cynerel.emaframework.testapp.TestApplication
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.boot.web.server.LocalServerPort
import org.springframework.mock.web.MockFilterChain
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.mock.web.MockHttpServletResponse
import org.springframework.test.web.servlet.MockMvc

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*

@SpringBootTest(classes = TestApplication, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WebJobsTest {

    @Autowired
    MockMvc mockMvc
    @LocalServerPort
    int port

    @Test
    void 'the advice answers ajax callers with a map and others with the default text'() {
        // The X-Requested-With header marks an ajax caller, which gets a JSON map with success
        // false, the request URI including its query string, and one notification with the generic
        // text.
        mockMvc.perform(get('/fail?x=1').header('X-Requested-With', 'XMLHttpRequest'))
                .andExpect(jsonPath('$.success').value(false))
                .andExpect(jsonPath('$.exceptionAuxiliaryData.requestUri').value('/fail?x=1'))
                .andExpect(jsonPath('$.notificationList[0].content').value('An error occurred.'))
        // Without that header, the same exception gives status 500 with only the default text as
        // the body.
        mockMvc.perform(get('/fail'))
                .andExpect(status().isInternalServerError())
                .andExpect(content().string('An error occurred.'))
    }

    @Test
    void 'responses get the no-cache headers unless Cache-Control is set or the filter is off'() {
        // /locale sets no Cache-Control of its own, so the filter adds all three headers.
        mockMvc.perform(get('/locale'))
                .andExpect(header().string('Cache-Control', 'no-cache, no-store, max-age=0, must-revalidate'))
                .andExpect(header().string('Expires', '0'))
                .andExpect(header().string('Pragma', 'no-cache'))

        def response = new MockHttpServletResponse()
        response.setHeader('Cache-Control', 'max-age=60')
        new NoCacheFilter().doFilter(new MockHttpServletRequest(), response, new MockFilterChain())
        assert response.getHeaders('Cache-Control') == ['max-age=60'] && !response.getHeader('Pragma')

        // With the property set to false, FilterConfig registers no noCacheFilterRegistrationBean.
        new ApplicationContextRunner().withUserConfiguration(FilterConfig)
                .withPropertyValues('emaFramework.core.nocache.enabled=false')
                .run { context -> assert !context.containsBean('noCacheFilterRegistrationBean') }
    }

    @Test
    void 'a preflight is allowed with credentials from the configured origin only'() {
        mockMvc.perform(options('/locale').header('Origin', 'http://localhost:3000').header('Access-Control-Request-Method', 'GET'))
                .andExpect(status().isOk())
                .andExpect(header().string('Access-Control-Allow-Origin', 'http://localhost:3000'))
                .andExpect(header().string('Access-Control-Allow-Credentials', 'true'))
        // A preflight from any other origin is answered with 403.
        mockMvc.perform(options('/locale').header('Origin', 'http://other.example').header('Access-Control-Request-Method', 'GET'))
                .andExpect(status().isForbidden())
    }

    @Test
    void 'the request locale, or else the configured default, reaches LocaleContextHolder'() {
        // An Accept-Language header takes precedence over the configured default.
        mockMvc.perform(get('/locale').header('Accept-Language', 'de-DE')).andExpect(content().string('de_DE'))
        // With no header the answer is en_GB, so the test application's settings replace the
        // CoreProperties defaults of language en and an empty country.
        mockMvc.perform(get('/locale')).andExpect(content().string('en_GB'))
        // The plain URL call also gets en_GB, which shows the default locale is applied outside
        // MockMvc as well.
        assert new URL("http://localhost:$port/locale").text == 'en_GB'
    }
}
