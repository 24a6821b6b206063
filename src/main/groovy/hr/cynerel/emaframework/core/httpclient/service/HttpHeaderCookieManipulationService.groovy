/*
 * Copies selected headers and cookies from the current context onto an outgoing request, using the
 * name lists in coreProperties.httpclient and the extraction service. Extracted headers are merged
 * into the request headers, and extracted cookies are appended to any Cookie header the request
 * already carries.
 */
package hr.cynerel.emaframework.core.httpclient.service

import hr.cynerel.emaframework.core.CoreProperties
import hr.cynerel.emaframework.core.http.HttpHeaderCookieExtractionService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.stereotype.Service
import wslite.http.HTTPRequest

@Service
@EnableConfigurationProperties(CoreProperties)
class HttpHeaderCookieManipulationService implements HttpClientManipulationService {
    CoreProperties coreProperties

    private static final String COOKIE_HEADER = 'Cookie'
    private HttpHeaderCookieExtractionService headerCookieExtractionService
    private static final Logger log = LoggerFactory.getLogger('hr.cynerel.emaframework.core.httpclient.service.HttpHeaderCookieManipulationService')

    @Autowired
    HttpHeaderCookieManipulationService(HttpHeaderCookieExtractionService headerCookieExtractionService, CoreProperties coreProperties) {
        this.headerCookieExtractionService = headerCookieExtractionService
        this.coreProperties = coreProperties
    }
    
    @Override
    HTTPRequest manipulate(HTTPRequest httpRequest) {

        // An existing Cookie value is kept and given a '; ' separator so that the appended cookies
        // follow it. With no existing value, the text starts empty.
        def cookies = httpRequest.headers[COOKIE_HEADER] ? httpRequest.headers[COOKIE_HEADER] + '; ' : ''
        def data = headerCookieExtractionService.extractCookieHeaderDataFromRequest(coreProperties.httpclient.cookieNameList, coreProperties.httpclient.headerNameList)
        log.debug 'current cookies: {}', cookies
        Map result = data.result
        if (result.headerMap) {
            // The left shift merges the maps, so an extracted header replaces a request header
            // with the same name.
            httpRequest.headers << result.headerMap
        }
        if (result.cookieList) {
            // For example, an existing "x=9" with extracted cookies a=1 and b=2 gives "x=9; a=1;
            // b=2". With no extracted cookies, the existing Cookie header stays as it was.
            def cookiesToSend = result.cookieList.collect { "${it.name}=${it.value}" }.join('; ')
            cookies = cookies + cookiesToSend
            def cookieHeader = [(COOKIE_HEADER): cookies]
            httpRequest.headers << cookieHeader
        }

        if (log.isDebugEnabled()) {
            log.debug 'headers being sent: {}', httpRequest.headers
        }

        return httpRequest
    }
}
