/*
 * Turns a ServiceResult into a response map, first filling its common data through an optional
 * CommonDataService and then an optional caller closure. Error codes and resolved error texts in
 * the result become error notifications in the map. The class also wraps the injected Jackson
 * ObjectMapper for JSON string conversion. It adds success or caller-built notifications to
 * existing maps, creating them through NotificationService.
 */
package hr.cynerel.emaframework.core.dataconversion.service

import com.fasterxml.jackson.databind.ObjectMapper

import groovy.lang.Closure

import hr.cynerel.emaframework.core.model.ServiceResult
import hr.cynerel.emaframework.core.notification.command.CreateNotificationCommand
import hr.cynerel.emaframework.core.notification.command.CreateNotificationCommandFactory
import hr.cynerel.emaframework.core.notification.model.Notification
import hr.cynerel.emaframework.core.notification.service.NotificationService

import groovy.util.logging.Slf4j

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Slf4j
@Service
class DataConversionService {

    private static String DEFAULT_SUCCESS_NOTIFICATION_CODE = "emaFramework.notification.default.success.content.text"

    ObjectMapper objectMapper

    /**
     * Optional: without such a bean this stays null, and only the caller's enhancer can change
     * commonData.
     */
    @Autowired(required = false)
    CommonDataService commonDataService
    NotificationService notificationService

    @Autowired
    DataConversionService(ObjectMapper objectMapper,
                          NotificationService notificationService) {
        this.objectMapper = objectMapper
        this.notificationService = notificationService
    }

    /**
     * The given ServiceResult's commonData is overwritten before mapping, so the caller's object
     * carries the filled data afterwards.
     */
    Map parseServiceResult(ServiceResult serviceResult,
                           Closure commonDataEnhancer = null) {
        def enhancedResult = fillServiceResultWithCommonData(serviceResult, commonDataEnhancer)
        parseServiceResultWithoutFillingCommonData(enhancedResult)
    }

    Map parseServiceResultWithoutFillingCommonData(ServiceResult serviceResult) {
        parseServiceResultToMap(serviceResult)
    }

    /**
     * Creates a JSON string representation of the input object
     *
     * @param inputObject object to transform
     * @return JSON string representation of input object
     */
    String objectToJsonString(Object inputObject) {
        objectMapper.writer().writeValueAsString(inputObject)
    }

    /**
     * Creates a typed object build from the corresponding JSON input string
     *
     * @param inputString input JSON string representation of the typed object
     * @param targetClass target object class
     * @return typed object instance
     */
    def jsonStringToTypedInstance(String inputString, Class targetClass) {
        // The result type follows targetClass; Jackson throws on malformed JSON instead of
        // returning null.
        objectMapper.readerFor(targetClass).readValue(inputString)
    }

    Map addSuccessNotificationToResponseMap(Map responseMap) {
        def notificationRequest = CreateNotificationCommandFactory.success(DEFAULT_SUCCESS_NOTIFICATION_CODE)
        addNotificationToResponseMap(responseMap, notificationRequest)
    }

    /**
     * NotificationService turns the command into a Notification, and the call then resolves to the
     * static overload by the argument's runtime type.
     */
    Map addNotificationToResponseMap(Map responseMap, CreateNotificationCommand notificationRequest) {
        def notification = notificationService.createNotification(notificationRequest)
        addNotificationToResponseMap(responseMap, notification)
    }

    /**
     * An existing non-empty notificationList is appended to in place; an absent or empty one is
     * replaced by a one-element list. The same map is returned for chaining.
     */
    static Map addNotificationToResponseMap(Map responseMap, Notification notification) {
        if (responseMap.notificationList) {
            responseMap.notificationList << notification
        } else {
            responseMap.notificationList = [notification]
        }
        responseMap
    }

    private Map parseServiceResultToMap(ServiceResult serviceResult) {
        // Failure is the default, and data is included only on success. Example: success true,
        // result [a:1] and codes ['x'] give [success:true, data:[a:1], notificationList:[one error
        // notification]].
        def responseMap = [success: false]

        if (serviceResult.success) {
            responseMap = [success: true, data: serviceResult.result]
        }

        if (serviceResult.errorMessageCodeList) {
            // All error codes go into a single error notification.
            def notification = CreateNotificationCommandFactory.error(null, serviceResult.errorMessageCodeList)
            addNotificationToResponseMap(responseMap, notification)
        }

        if (serviceResult.errorMessageTextList) {
            // resolved texts join the first notification when one was built from message codes
            if (serviceResult.errorMessageCodeList && responseMap.notificationList) {
                responseMap.notificationList.first().messageList.addAll(serviceResult.errorMessageTextList)
            } else {
                // Texts with no codes, or codes that produced no list, become a separate
                // notification of their own.
                def notification = CreateNotificationCommandFactory.errorFromResolvedText(null, serviceResult.errorMessageTextList)
                addNotificationToResponseMap(responseMap, notification)
            }
        }

        if (serviceResult.commonData) {
            // Groovy truth leaves out null or empty commonData.
            responseMap << [commonData: serviceResult.commonData]
        }
        return responseMap
    }

    private ServiceResult fillServiceResultWithCommonData(ServiceResult serviceResult,
                                                          Closure commonDataEnhancer = null) {
        // Existing commonData goes through updateCommonData, and missing data comes from
        // getCommonData; both receive the whole ServiceResult.
        if (commonDataService) {
            if (serviceResult.commonData) {
                serviceResult.commonData = commonDataService.updateCommonData(serviceResult)
            } else {
                serviceResult.commonData = commonDataService.getCommonData(serviceResult)
            }
        }
        if (commonDataEnhancer) {
            // The enhancer runs after the service, and its return value replaces commonData
            // entirely, so it must return everything that should be kept.
            serviceResult.commonData = commonDataEnhancer(serviceResult)
        }
        return serviceResult
    }
}
