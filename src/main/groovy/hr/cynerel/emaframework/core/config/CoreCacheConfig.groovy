/*
 * Provides the primary cacheManager bean, an in-memory ConcurrentMapCacheManager that creates
 * map-backed caches by name on first use.
 */
package hr.cynerel.emaframework.core.config

import org.springframework.cache.CacheManager
import org.springframework.cache.concurrent.ConcurrentMapCacheManager
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Primary

@Configuration
class CoreCacheConfig {

    @Bean(name = "cacheManager")
    @Primary
    CacheManager cacheManager() {
        return new ConcurrentMapCacheManager()
    }
}
