/*
 * Handles any exception thrown from Spring MVC controllers. It logs the exception with request
 * details, then builds an error notification through the notification service, using a message key
 * derived from the exception class. Ajax callers get a map holding a failure flag, those details
 * and the notification. Other callers get the notification text, with an HTTP status taken from
 * the servlet error attribute or 500.
 */
package hr.cynerel.emaframework.core.controller.advice

import groovy.util.logging.Slf4j

import hr.cynerel.emaframework.core.notification.command.CreateNotificationCommandFactory
import hr.cynerel.emaframework.core.notification.service.NotificationService

import javax.servlet.http.HttpServletRequest

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.ControllerAdvice
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.ResponseBody

@ControllerAdvice
@Slf4j
class ExceptionHandlingAdvice {

    @Autowired
    NotificationService notificationService

    @ExceptionHandler(Exception)
    @ResponseBody
    def defaultExceptionHandler(HttpServletRequest request, Exception  exception) {
        def exceptionAuxiliaryData = getExceptionAuxiliaryData(request)
        logExceptionInformation(exception, exceptionAuxiliaryData)

        // The key embeds the exception's canonical class name, so java.lang.IllegalStateException
        // gives emaFramework.core.exceptionHandler.java.lang.IllegalStateException.error.text.
        def errorNotificationRequest = CreateNotificationCommandFactory.error("emaFramework.core.exceptionHandler.${exception.class.canonicalName}.error.text")
        def errorNotification = notificationService.createNotification(errorNotificationRequest)

        // Ajax detection relies only on the X-Requested-With header, and @ResponseBody writes the
        // returned map as the response body.
        if(isAjaxRequest(request)) return [success: false, exceptionAuxiliaryData: exceptionAuxiliaryData, notificationList: [errorNotification]]

        return new ResponseEntity<String>(errorNotification.content,getStatus(request))
    }

    private def getExceptionAuxiliaryData(HttpServletRequest request) {
        def requestMethod = request.method
        def requestUri = getRequestUri(request)
        def requestParams = 'n/a'

        // The uuid and time are created once per call and passed both to the log and to the Ajax
        // response, so a client report can be matched to its log entry.
        return [requestMethod: requestMethod, requestUri: requestUri, requestParams: requestParams,
                uuid: UUID.randomUUID() as String, exceptionTime: new Date()]
    }

    private void logExceptionInformation(Exception exception, def exceptionAuxiliaryData) {
        log.error("Unhandled exception occurred: {}", exception)
        log.error("Information about previous exception was sent to client: {}", exceptionAuxiliaryData)
    }

    private boolean isAjaxRequest(HttpServletRequest request){
        return "XMLHttpRequest" == request.getHeader("X-Requested-With")
    }

    private String getRequestUri(HttpServletRequest request){
        def fullRequestUri = request.requestURI
        // The query string is appended only when it is non-empty, so /orders with a=1 becomes
        // /orders?a=1.
        if(request.queryString) fullRequestUri = "${fullRequestUri}?${request.queryString}"
        return fullRequestUri
    }

    // Uses the status set by the servlet container's error dispatch, otherwise 500
    private HttpStatus getStatus(HttpServletRequest request) {
        Integer statusCode = request.getAttribute("javax.servlet.error.status_code") as Integer
        if (statusCode == null) return HttpStatus.INTERNAL_SERVER_ERROR
        // HttpStatus.valueOf throws IllegalArgumentException for a numeric code that Spring does
        // not define.
        return HttpStatus.valueOf(statusCode)
    }

}
