package hr.cynerel.emaframework.core.httpclient.service

import wslite.http.HTTPRequest

/**
 * NOTE: implementations of this service will be used to manipulate the http request performed by the http client.
 * Example use-case, context information which should be propagated along with the http request.
 */
interface HttpClientManipulationService {
    /**
     * Receives a http request which is about to be executed by the http client and manipulates it (optionally)
     * before which then gets returned for manipulation by all other services and then finally performing the request.
     * @param request the original request
     * @return request manipulated (or original)
     */
    HTTPRequest manipulate(HTTPRequest request)

}
