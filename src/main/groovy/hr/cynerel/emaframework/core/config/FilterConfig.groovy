/*
 * Registers NoCacheFilter as a servlet filter through a FilterRegistrationBean, unless
 * emaFramework.core.nocache.enabled is set to a value other than true.
 */
package hr.cynerel.emaframework.core.config

import hr.cynerel.emaframework.core.filter.NoCacheFilter

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.boot.web.servlet.FilterRegistrationBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class FilterConfig {

    @Bean
    @ConditionalOnProperty(value="emaFramework.core.nocache.enabled", havingValue="true", matchIfMissing=true)
    FilterRegistrationBean noCacheFilterRegistrationBean(){
        // No URL patterns are given, so Spring Boot maps the filter to all requests.
        return new FilterRegistrationBean(new NoCacheFilter())
    }
}
