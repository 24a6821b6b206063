/*
 * Validates objects with the injected javax.validation Validator, either returning the raw
 * constraint violations or, in the closure form, gathering errors into a Spring binding result.
 * When that result has errors, an error notification is built through the notification service and
 * a failure map is returned. Otherwise the closure runs on the object and its value is returned.
 */
package hr.cynerel.emaframework.core.validation

import groovy.util.logging.Slf4j

import hr.cynerel.emaframework.core.notification.command.CreateNotificationCommandFactory
import hr.cynerel.emaframework.core.notification.service.NotificationService

import javax.validation.ConstraintViolation
import javax.validation.Validator

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.springframework.validation.BeanPropertyBindingResult

@Slf4j
@Service
class ValidationService {
    Validator validator
    NotificationService notificationService

    @Autowired
    ValidationService(Validator validator,
                      NotificationService notificationService) {
        this.validator = validator
        this.notificationService = notificationService
    }

    /**
     * Hands back the violation set directly and creates no notification.
     */
    Set<ConstraintViolation<Object>> validate(def obj) {
        validator.validate(obj)
    }

    def validate(def object, Closure closure) {
        log.debug("validating object: {}", object)

        // The binding result is named after the object's class, or null when the object is null.
        def bindingResult = new BeanPropertyBindingResult(object, object?.class?.name)
        validator.validate(object, bindingResult)
        if (bindingResult?.hasErrors()){

            if(log.isDebugEnabled()) {
                log.debug("validation failed, object has errors: {}", bindingResult.allErrors)
            }

            def errorNotificationRequest = CreateNotificationCommandFactory.error("", bindingResult)
            def errorNotification = notificationService.createNotification(errorNotificationRequest)
            // On failure the closure is never called, and the list always holds exactly one
            // notification.
            [success: false, notificationList: [errorNotification]]
        } else {
            // On success the caller gets the closure's own return value, not a success map.
            closure.call(object)
        }
    }
}
