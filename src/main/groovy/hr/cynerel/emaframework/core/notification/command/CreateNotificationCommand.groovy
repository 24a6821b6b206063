/*
 * What NotificationService needs to build a Notification: title and content as message codes or
 * texts, message arguments, one source of error messages chosen by notificationRequestType, actions,
 * placement and severity. CreateNotificationCommandFactory fills it.
 */
package hr.cynerel.emaframework.core.notification.command

import groovy.transform.ToString

import hr.cynerel.emaframework.core.notification.model.NotificationAction
import hr.cynerel.emaframework.core.notification.model.NotificationSeverity
import hr.cynerel.emaframework.core.notification.model.NotificationType

import org.springframework.validation.Errors

@ToString(includeNames = true, includePackage = false)
class CreateNotificationCommand {

    /**
     * DEFAULT: title and content only; the others name the list that fills the messageList.
     */
    enum NotificationRequestType {
        DEFAULT,
        ERROR_MESSAGE_CODES,
        ERROR_MESSAGE_TEXTS,
        ERRORS
    }

    String titleMessageCode
    String titleText
    String contentMessageCode
    String contentText
    List messageArgs
    List errorMessageCodeList
    List errorMessageTextList
    Errors errors
    List<NotificationAction> actionList

    boolean permanent
    NotificationType notificationType
    NotificationSeverity notificationSeverity
    NotificationRequestType notificationRequestType = NotificationRequestType.DEFAULT
}
