/*
 * An action offered with a notification: a code paired with the text shown for it.
 */
package hr.cynerel.emaframework.core.notification.model

class NotificationAction {
    String code
    String displayText
}
