/*
 * Sets the locale for each Spring MVC request before its handler runs. It uses the request's
 * locale if the request sends an Accept-Language header, or else one built from the configured
 * default language and country. It stores the locale in LocaleContextHolder, so code later on the
 * same thread can read it without the request. getOrder places it among other ordered interceptors,
 * and the post-handle and completion callbacks do nothing.
 */
package hr.cynerel.emaframework.core.interceptor

import hr.cynerel.emaframework.core.CoreProperties
import hr.cynerel.emaframework.core.util.AspectConstants

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import groovy.util.logging.Slf4j
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.core.Ordered
import org.springframework.stereotype.Component
import org.springframework.web.servlet.HandlerInterceptor
import org.springframework.web.servlet.ModelAndView

@Slf4j
@Component
@EnableConfigurationProperties(CoreProperties)
class LocaleInterceptor implements HandlerInterceptor, Ordered {

  CoreProperties coreProperties

  @Autowired
  LocaleInterceptor(CoreProperties coreProperties) {
    this.coreProperties = coreProperties
  }

  @Override
  int getOrder() {
    // The position comes from a shared constant, and under Ordered a lower value runs earlier.
    return AspectConstants.INTERCEPTOR_ORDER_LOCALE
  }

  @Override
  boolean preHandle(HttpServletRequest request, HttpServletResponse response, handler) throws Exception {
    // Falls back to the configured default locale when the request carries no Accept-Language
    // header, as the container then answers with its own default locale
    LocaleContextHolder.setLocale(
        request.getHeader('Accept-Language') ? request.locale : new Locale(coreProperties.defaultLocale.language, coreProperties.defaultLocale.country)
    )

    log.trace('Locale for request is: ' + LocaleContextHolder.getLocale())

    // Returning true lets the handler chain continue, and false would end the request here.
    return true
  }

  @Override
  void postHandle(HttpServletRequest request, HttpServletResponse response, handler, ModelAndView modelAndView) throws Exception {

  }

  @Override
  void afterCompletion(HttpServletRequest request, HttpServletResponse response, handler, Exception ex) throws Exception {

  }
}
