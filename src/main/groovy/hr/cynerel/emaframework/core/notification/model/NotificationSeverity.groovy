/*
 * How serious a notification is.
 */
package hr.cynerel.emaframework.core.notification.model

enum NotificationSeverity {
    SUCCESS,
    INFO,
    WARNING,
    ERROR
}
