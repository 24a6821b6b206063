/*
 * Mixes the public methods of the Spring-injected conversion and validation services into any
 * implementing controller through Groovy delegation, so controllers call them directly.
 */
package hr.cynerel.emaframework.core.controller

import hr.cynerel.emaframework.core.dataconversion.service.DataConversionService
import hr.cynerel.emaframework.core.validation.ValidationService

import org.springframework.beans.factory.annotation.Autowired

trait ControllerTrait {

    @Autowired
    @Delegate
    DataConversionService dataConversionService

    @Autowired
    @Delegate
    ValidationService validationService
}
