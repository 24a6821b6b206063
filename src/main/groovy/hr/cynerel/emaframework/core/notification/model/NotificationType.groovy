/*
 * Where a notification is shown.
 */
package hr.cynerel.emaframework.core.notification.model

enum NotificationType {
    RIGHT_BAR,
    CENTRAL_BAR
}
