/*
 * Reads named cookies and headers from the request bound to the current thread through Spring's
 * RequestContextHolder. It returns a map holding a success flag and the found data. Cookie names
 * match case-insensitively, and header lookup goes through the servlet request. Success means the
 * count of found items matches the count of requested names.
 */
package hr.cynerel.emaframework.core.http

import hr.cynerel.emaframework.core.model.ServiceResult

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.stereotype.Service
import org.springframework.web.context.request.RequestContextHolder
import org.springframework.web.context.request.ServletRequestAttributes

@Service
class HttpHeaderCookieExtractionService {

    private static final Logger log = LoggerFactory.getLogger(HttpHeaderCookieExtractionService.class)

    /**
     * Extract cookie(s) and header(s) data from HTTP Request using case-insensitive form matching
     *
     * @param cookieNameList : List<String>
     *     Desired cookie name(s)
     *
     * @param headerNameList : List<String>
     *     Desired header name(s)
     *
     * Expected response map keys:
     *     success : boolean
     *     result: Map
     *          cookieList : List<Cookie>
     *          headerMap : Map
     */
    ServiceResult extractCookieHeaderDataFromRequest(final cookieNameList = [],
                                            final headerNameList = []) {
        def requestAttributes = RequestContextHolder.requestAttributes
        List cookieList = []
        Map headerMap = [:]
        // Outside a servlet request, both collections stay empty, so success is true only when no
        // names were requested.
        if (requestAttributes instanceof ServletRequestAttributes) {
            def request = requestAttributes.request
            if(request.cookies && cookieNameList) {
                cookieList = requestAttributes.request.cookies.findAll {
                    // A cookie sent twice under one name is kept twice. For example, requesting
                    // ["SID"] with cookies sid and SID finds two and fails the count check.
                    it.name.toLowerCase() in cookieNameList*.toLowerCase()
                }
            }

            if(headerNameList) {
                // Headers with no values are dropped. Repeated values are joined with ';', so
                // Accept sent as a and b gives "a;b". Keys keep the caller's spelling.
                headerMap = headerNameList.findAll { request.getHeaders(it) }
                        .collectEntries {
                            [(it): request.getHeaders(it)?.collect { it }?.join(';')]
                        }
            }
        }
        // Duplicate header names collapse into one map key, so requesting ['X','X'] yields false
        // even when X is present.
        boolean allHeadersAndCookiesFound = cookieList.size() == cookieNameList.size() && headerNameList.size() == headerMap.size()
        return [
                success  : allHeadersAndCookiesFound,
                result: [
                        cookieList: cookieList,
                        headerMap: headerMap,

                ]
        ]
    }

}
