/*
 * Adds the current call id from the SLF4J MDC to each outgoing request as a header named by
 * MDCUtil.CALL_ID, so the id goes along with the request.
 */
package hr.cynerel.emaframework.core.httpclient.service

import hr.cynerel.emaframework.core.util.MDCUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.MDC
import org.springframework.stereotype.Service
import wslite.http.HTTPRequest

@Service
class MDCManipulationService implements HttpClientManipulationService  {

    private static final Logger log = LoggerFactory.getLogger('hr.cynerel.emaframework.core.httpclient.service.MDCManipulationService')

    @Override
    HTTPRequest manipulate(HTTPRequest httpRequest) {
        def headerInformation = [(MDCUtil.CALL_ID): MDC.get(MDCUtil.CALL_ID)]
        log.debug 'MDCManipulationService called, adding information to http header: {}', headerInformation
        // The header is added even when the MDC holds no id, in which case its value is null.
        httpRequest.headers << headerInformation

        httpRequest
    }

}
