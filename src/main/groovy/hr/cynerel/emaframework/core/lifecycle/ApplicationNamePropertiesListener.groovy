/*
 * Runs when Spring Boot has prepared the environment, before the application context is created.
 * It reads META-INF/build-info.properties from the classpath and copies build.serviceName into
 * spring.application.name and service.name. When service.server-location and service.instance-no
 * are also set, it builds an instance id from them. The result is added as the first property
 * source, so it overrides same-named values from other sources.
 */
package hr.cynerel.emaframework.core.lifecycle

import groovy.util.logging.Slf4j
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent
import org.springframework.context.ApplicationListener
import org.springframework.core.env.ConfigurableEnvironment
import org.springframework.core.env.PropertiesPropertySource
import org.springframework.core.io.ClassPathResource

/**
 * Sets spring.application.name to the value of build.serviceName from build-info.properties
 * Property service.name is also set to the same value as spring.application.name
 */
@Slf4j
class ApplicationNamePropertiesListener implements ApplicationListener<ApplicationEnvironmentPreparedEvent> {

    @Override
    void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
        ConfigurableEnvironment environment = event.getEnvironment()

        def properties = new Properties()

        def buildInfoFileName = 'META-INF/build-info.properties'
        try {
            def classPathResource = new ClassPathResource(buildInfoFileName)
            // A missing file or a read error is only logged, and processing continues with empty
            // properties.
            if (classPathResource.exists()) {
                classPathResource.inputStream.withStream { properties.load(it) }
            } else {
                log.error(buildInfoFileName + ' cannot be found on classpath -> can not generate service.name, service.instanceId, spring.application.name!')
            }
        }
        catch (IOException e) {
            log.error('IOException! -> {}', e.message)
        }

        // Groovy truth applies here: a missing or empty build.serviceName skips everything, so
        // nothing is added to the environment.
        if (properties.getProperty('build.serviceName')) {
            properties.put('spring.application.name', properties.getProperty('build.serviceName'))
            properties.put('service.name', properties.getProperty('build.serviceName'))

            log.info('build.serviceName=' + properties.getProperty('build.serviceName'))
            log.info('setting spring.application.name and service.name to build.serviceName')

            // These two values come from the environment, not from build-info, and both must be
            // non-empty.
            if (environment.getProperty('service.server-location') && environment.getProperty('service.instance-no')){
                log.info("constructing service.instanceId based on server-location=${environment.getProperty('service.server-location')} and service.instance-no=${environment.getProperty('service.instance-no')}")
                // Example: location zg1, service payments and instance-no 2 give zg1-payments-2.
                // toString is needed because Properties.getProperty returns null for values that
                // are not Strings, such as a GString.
                properties.put('service.instanceId', "${environment.getProperty('service.server-location')}-${properties.getProperty('build.serviceName')}-${environment.getProperty('service.instance-no')}".toString())
                properties.put('service.instance-id', "${environment.getProperty('service.server-location')}-${properties.getProperty('build.serviceName')}-${environment.getProperty('service.instance-no')}".toString())

            } else {
                log.warn("Properties service.server-location or service.instance-no are not defined! (look in application.properties)")
            }

            // All loaded keys, including the build.* entries, become visible under the source name
            // appNameProps.
            environment.getPropertySources().addFirst(new PropertiesPropertySource('appNameProps', properties))
        } else {
            log.warn("property build.serviceName is not defined! (look in build-info.properties))")
        }

        // These are read back through the environment, so they show the effective values, which
        // may come from other sources.
        log.info("** Reading service property values from environment")
        log.info('spring.application.name=' + environment.getProperty('spring.application.name'))
        log.info('service.name=' + environment.getProperty('service.name'))
        log.info('service.instanceId=' + environment.getProperty('service.instanceId'))
    }
}
