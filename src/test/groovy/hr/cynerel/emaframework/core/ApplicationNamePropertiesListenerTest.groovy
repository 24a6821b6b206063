/*
 * Checks the listener that sets application and service names while the environment is prepared,
 * in two ways: against the Environment of the started test application, and by calling the
 * listener directly on a bare StandardEnvironment. In the direct call, a class loader sees only a
 * build-info file that has no serviceName, and the test asserts that no 'appNameProps' property
 * source is added.
 */
package hr.cynerel.emaframework.core

import hr.cynerel.emaframework.core.lifecycle.ApplicationNamePropertiesListener
import hr.cynerel.emaframework.testapp.TestApplication
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.DefaultBootstrapContext
import org.springframework.boot.SpringApplication
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.core.env.Environment
import org.springframework.core.env.StandardEnvironment

@SpringBootTest(classes = TestApplication, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ApplicationNamePropertiesListenerTest {

    @Autowired
    Environment environment

    @Test
    void 'the names come from build-info and the service properties'() {
        // These three expected strings depend on the build-info and service properties on the test
        // classpath, so changing those files changes these values.
        assert environment.getProperty('spring.application.name') == 'core-test'
        assert environment.getProperty('service.name') == 'core-test'
        assert environment.getProperty('service.instanceId') == 'zg1-core-test-2'
    }

    @Test
    void 'nothing is added without a build serviceName'(@TempDir File dir) {
        new File(dir, 'META-INF').mkdirs()
        new File(dir, 'META-INF/build-info.properties').text = 'build.version=1\n'
        def preparedEnvironment = new StandardEnvironment()
        def thread = Thread.currentThread()
        def originalLoader = thread.contextClassLoader
        // The parent loader is null, so resources resolve only from the temporary directory and
        // never from the test classpath's own META-INF/build-info.properties.
        thread.contextClassLoader = new URLClassLoader([dir.toURI().toURL()] as URL[], (ClassLoader) null)
        try {
            new ApplicationNamePropertiesListener().onApplicationEvent(new ApplicationEnvironmentPreparedEvent(
                    new DefaultBootstrapContext(), new SpringApplication(), [] as String[], preparedEnvironment))
        } finally {
            // Restoring the loader in finally keeps the replacement from reaching later tests on
            // this thread, even when the listener throws.
            thread.contextClassLoader = originalLoader
        }
        assert !preparedEnvironment.propertySources.contains('appNameProps')
    }
}
