/*
 * Plain data holder for a notification: its type, severity, text, message and action lists,
 * target, closability, persistence and timeout.
 */
package hr.cynerel.emaframework.core.notification.model

import groovy.transform.ToString

@ToString(includeNames = true, includePackage = false)
class Notification {

    NotificationType notificationType
    NotificationSeverity notificationSeverity
    String title
    String content
    List messageList
    List<NotificationAction> actionList

    boolean permanent
    String notificationTarget
    boolean closable

    int timeout

}
