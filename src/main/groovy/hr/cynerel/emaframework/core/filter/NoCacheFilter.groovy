/*
 * Servlet filter that runs at most once per request and marks the response as not cacheable unless
 * a Cache-Control header is already set, then passes the request down the chain.
 */
package hr.cynerel.emaframework.core.filter

import javax.servlet.FilterChain
import javax.servlet.ServletException
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.core.annotation.Order
import org.springframework.web.filter.OncePerRequestFilter

@Order
class NoCacheFilter extends OncePerRequestFilter {

    /**
     * Disables caching on all application calls.
     *
     * @param request HttpServletRequest
     *          HTTP request object
     *
     * @param response HttpServletResponse
     *          HTTP response object
     *
     * @param filterChain FilterChain
     *          Filter chain object
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {

        // Add header parameters in case they aren't set
        if(!response.getHeader("Cache-Control")) {
            // The three headers cover HTTP/1.1 caches, expiry-based caches and HTTP/1.0 clients,
            // and are set only when Cache-Control is absent, so an existing policy is kept.
            response.addHeader("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate")
            response.addHeader("Expires", "0")
            response.addHeader("Pragma", "no-cache")
        }
        // The chain continues whether or not the headers were added.
        filterChain.doFilter(request, response)
    }

}
