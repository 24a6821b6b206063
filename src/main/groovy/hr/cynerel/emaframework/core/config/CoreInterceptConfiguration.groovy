/*
 * Adds the autowired LocaleInterceptor to the Spring MVC interceptor registry with no path
 * patterns, so it runs for every handled request.
 */
package hr.cynerel.emaframework.core.config

import hr.cynerel.emaframework.core.interceptor.LocaleInterceptor

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Configuration
import org.springframework.web.servlet.config.annotation.InterceptorRegistry
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter

@Configuration
class CoreInterceptConfiguration extends WebMvcConfigurerAdapter {

    @Autowired
    LocaleInterceptor localeInterceptor

    @Override
    void addInterceptors(InterceptorRegistry registry){
        registry.addInterceptor(localeInterceptor)
        // The parent implementation in WebMvcConfigurerAdapter is empty, so this call adds no
        // interceptors.
        super.addInterceptors(registry)
    }

}
