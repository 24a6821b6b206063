/*
 * Registers one Spring MVC CORS mapping whose path pattern, allowed origins and allowed methods
 * come from the cors section of the constructor-injected CoreProperties. Credentials are allowed
 * for that mapping, and the chosen values are logged at debug level when Spring MVC collects its
 * CORS mappings.
 */
package hr.cynerel.emaframework.core.cors

import groovy.util.logging.Slf4j

import hr.cynerel.emaframework.core.CoreProperties

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration
import org.springframework.web.servlet.config.annotation.CorsRegistry
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter

@Slf4j
@ConditionalOnProperty(name = "emaFramework.core.cors.enabled", havingValue = "true", matchIfMissing = true)
@EnableConfigurationProperties([CoreProperties.class])
@Configuration
class CorsConfiguration extends WebMvcConfigurerAdapter {

    CoreProperties coreProperties

    @Autowired
    CorsConfiguration(CoreProperties coreProperties) {
        this.coreProperties = coreProperties
    }

    @Override
    void addCorsMappings(CorsRegistry registry) {
        log.debug("Cors enabled, adding mappings: {}, allowed origins: {} and allowed methods: {}",
                coreProperties.cors.mapping,
                coreProperties.cors.allowedOriginList,
                coreProperties.cors.allowedMethodList)

        registry.addMapping(coreProperties.cors.mapping)
                .allowedOrigins(coreProperties.cors.allowedOriginList)
                .allowedMethods(coreProperties.cors.allowedMethodList)
                .allowCredentials(true)
    }
}
