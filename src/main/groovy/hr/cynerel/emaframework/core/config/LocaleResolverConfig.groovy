/*
 * Builds the locale resolver that takes each request's locale from its Accept-Language header,
 * with a fallback built from the configured default language and country.
 */
package hr.cynerel.emaframework.core.config

import hr.cynerel.emaframework.core.CoreProperties

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.web.servlet.LocaleResolver
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver

@Configuration
@EnableConfigurationProperties(CoreProperties)
class LocaleResolverConfig {

    @Autowired
    CoreProperties coreProperties

    @Bean
    LocaleResolver localeResolver() {
        AcceptHeaderLocaleResolver acceptHeaderLocaleResolver = new AcceptHeaderLocaleResolver()
        //set default locale from properties
        Locale defaultLocale = new Locale(coreProperties.defaultLocale.language,coreProperties.defaultLocale.country)
        // This changes the JVM-wide default, so any code in the process that calls
        // Locale.getDefault also sees the configured locale.
        Locale.setDefault(defaultLocale)
        // Requests without an Accept-Language header resolve to this locale instead of the
        // server's own.
        acceptHeaderLocaleResolver.setDefaultLocale(defaultLocale)
        return acceptHeaderLocaleResolver
    }
}
