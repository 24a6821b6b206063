/*
 * Tests how headers and cookies travel from an incoming call to outgoing calls. A mock servlet
 * request bound to RequestContextHolder stands in for the incoming call. The extraction service
 * reads named headers and cookies from that request, and an outgoing groovy-wslite request to a
 * local JDK HttpServer is checked for the copied header, the added cookie and the MDC call id.
 * Both tests rely on thread-bound state, which the AfterEach hook resets.
 */
package hr.cynerel.emaframework.core

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import hr.cynerel.emaframework.core.http.HttpHeaderCookieExtractionService
import hr.cynerel.emaframework.core.util.MDCUtil
import hr.cynerel.emaframework.testapp.TestApplication
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.slf4j.MDC
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.web.context.request.RequestContextHolder
import org.springframework.web.context.request.ServletRequestAttributes
import wslite.http.HTTPClient
import wslite.http.HTTPMethod
import wslite.http.HTTPRequest

import javax.servlet.http.Cookie

@SpringBootTest(classes = TestApplication, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class HttpJobsTest {

    @Autowired
    HttpHeaderCookieExtractionService extractionService

    @AfterEach
    void unbind() {
        // Both holders are bound to the thread, so without this reset the bound request and the
        // call id would reach later tests on the same thread.
        RequestContextHolder.resetRequestAttributes()
        MDC.clear()
    }

    private static void bindRequest() {
        def request = new MockHttpServletRequest()
        // This one header and one cookie feed both the extraction assertions and the outgoing-call
        // assertions.
        request.addHeader('X-Tenant', 't1')
        request.setCookies(new Cookie('session', 'abc'))
        RequestContextHolder.requestAttributes = new ServletRequestAttributes(request)
    }

    @Test
    void 'extraction finds the named headers and cookies of the bound request'() {
        bindRequest()
        // The name 'SESSION' finds the cookie stored as 'session', so the cookie match here
        // ignores case; the result carries a headerMap and a cookieList.
        def found = extractionService.extractCookieHeaderDataFromRequest(['SESSION'], ['X-Tenant'])
        assert found.success
        assert found.result.headerMap == ['X-Tenant': 't1'] && found.result.cookieList*.value == ['abc']
        // One requested cookie that the request lacks makes the whole result unsuccessful rather
        // than partial.
        assert !extractionService.extractCookieHeaderDataFromRequest(['SESSION', 'missing'], ['X-Tenant']).success
    }

    @Test
    void 'outgoing requests carry the configured header, cookie and call id'() {
        Headers received = null
        // Port 0 lets the system choose a free port, which the request URL reads back from
        // server.address.
        def server = HttpServer.create(new InetSocketAddress('localhost', 0), 0)
        server.createContext('/') { exchange ->
            received = exchange.requestHeaders
            // The content length 2 matches the two bytes of 'ok' written below.
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.withStream { it << 'ok' }
        }
        server.start()
        try {
            bindRequest()
            MDC.put(MDCUtil.CALL_ID, 'call-1')
            def request = new HTTPRequest(url: new URL("http://localhost:${server.address.port}/"), method: HTTPMethod.GET)
            // A Cookie header already on the request is kept, and the bound cookie is appended
            // after it with '; ', giving 'x=9; session=abc'.
            request.headers.Cookie = 'x=9'
            assert new HTTPClient().execute(request).contentAsString == 'ok'
        } finally {
            // Stopping in finally frees the port even when the call or its assertion fails.
            server.stop(0)
        }
        assert received.getFirst('X-Tenant') == 't1'
        assert received.getFirst('Cookie') == 'x=9; session=abc'
        assert received.getFirst(MDCUtil.CALL_ID) == 'call-1'
    }
}
