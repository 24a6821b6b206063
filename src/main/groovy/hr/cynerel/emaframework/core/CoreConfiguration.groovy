/*
 * Spring configuration that adds a Jackson module and a bean-validation validator, both built from
 * bound core properties or beans. The module's serializer modifier gets its domain base package
 * from CoreProperties, which are injected through the constructor. The module is registered unless
 * its enabled property is set to something other than true. The validator is created only when no
 * other Validator bean exists.
 */
package hr.cynerel.emaframework.core

import com.fasterxml.jackson.databind.Module
import com.fasterxml.jackson.databind.module.SimpleModule

import hr.cynerel.emaframework.core.jackson.DomainClassSerializerModifier

import javax.validation.Validator

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.MessageSource
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean

@Configuration
@EnableConfigurationProperties(CoreProperties)
class CoreConfiguration {

    CoreProperties coreProperties

    @Autowired
    CoreConfiguration(CoreProperties coreProperties) {
        this.coreProperties = coreProperties
    }

    @Bean
    @ConditionalOnProperty(name="emaFramework.core.jackson.serializer.domainClass.classNameSerializer.enabled", havingValue="true", matchIfMissing=true)
    public Module domainClassBeanSerializerModule(){
        def module = new SimpleModule()
        // The base package is read when the bean is created, through the nested
        // jackson.serializer.domainClass.classNameSerializer path of the bound properties.
        module.setSerializerModifier(new DomainClassSerializerModifier(domainBasePackage: coreProperties.jackson.serializer.domainClass.classNameSerializer.basePackage))
        return module
    }

    @Bean
    @ConditionalOnMissingBean(Validator)
    public Validator validator(MessageSource messageSource) {
        def bean = new LocalValidatorFactoryBean()
        // Constraint messages are resolved through the application's MessageSource instead of the
        // default validation bundle.
        bean.validationMessageSource = messageSource
        return bean
    }


}
