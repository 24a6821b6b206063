/*
 * Builds a Notification from a CreateNotificationCommand, copying type, severity, actions and the
 * permanent flag, and turning title, content and error lists into text through the injected
 * MessageSource. All lookups use the locale that LocaleContextHolder holds for the current thread.
 * Literal text wins over message codes. A code is tried first, then a default code, and a missing
 * message is logged and becomes an empty string instead of an exception. At most one of three
 * error sources fills messageList, chosen by the command's request type and used only when that
 * source is non-empty.
 */
package hr.cynerel.emaframework.core.notification.service

import hr.cynerel.emaframework.core.notification.command.CreateNotificationCommand
import hr.cynerel.emaframework.core.notification.model.Notification
import hr.cynerel.emaframework.core.notification.model.NotificationAction
import groovy.util.logging.Slf4j
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.MessageSource
import org.springframework.context.MessageSourceResolvable
import org.springframework.context.NoSuchMessageException
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.context.support.DefaultMessageSourceResolvable
import org.springframework.stereotype.Service
import org.springframework.validation.Errors

/**
 * Creates notifications
 */
@Slf4j
@Service
class NotificationService {

    /**
     * Fallback code tried when a plain message code, with or without arguments, has no message
     * defined.
     */
    private static final String DEFAULT_ERROR_CODE = 'emaFramework.core.errorMessage.default.text'
    /**
     * Fallback code tried when a validation error from an Errors object cannot be resolved.
     */
    private static final String DEFAULT_VALIDATION_ERROR_CODE = 'emaFramework.core.validation.default.text'

    MessageSource messageSource

    @Autowired
    NotificationService(MessageSource messageSource) {
        this.messageSource = messageSource
    }

    /**
     * Creates notification based on command
     * @param command command with notification info
     * @return created notification
     */
    Notification createNotification(CreateNotificationCommand command) {
        log.debug("creating notifications for command: {}", command)
        // Read once so the title, content and every error message come out in the same locale.
        Locale locale = LocaleContextHolder.locale
        def notification = new Notification()
        notification.with {
            notificationType = command.notificationType
            notificationSeverity = command.notificationSeverity
            title = resolveMessage(locale, command.titleText,
                    command.messageArgs, command.titleMessageCode)
            content = resolveMessage(locale, command.contentText,
                    command.messageArgs, command.contentMessageCode)
            // Safe navigation leaves actionList null when the command has none; otherwise each
            // action's code and displayText are copied into new NotificationAction objects.
            actionList = command.actionList?.collect {
                return new NotificationAction(code: it.code, displayText: it.displayText)
            }
            permanent = command.permanent
        }
        // Groovy truth skips a null or empty list, so a matching request type with an empty source
        // leaves messageList unset; with no else branch, an unmatched type does the same.
        if (command.errorMessageCodeList &&
                command.notificationRequestType == CreateNotificationCommand.NotificationRequestType.ERROR_MESSAGE_CODES) {
            log.debug("creating notifications for errorMessageCodeList: {}", command.errorMessageCodeList)
            notification.messageList = resolveMessagesFromCodes(locale, command.errorMessageCodeList)
        } else if (command.errorMessageTextList &&
                command.notificationRequestType == CreateNotificationCommand.NotificationRequestType.ERROR_MESSAGE_TEXTS) {
            log.debug("creating notifications for errorMessageTextList: {}", command.errorMessageTextList)
            notification.messageList = command.errorMessageTextList
        } else if (command.errors &&
                command.notificationRequestType == CreateNotificationCommand.NotificationRequestType.ERRORS) {
            log.debug("creating notifications for errors: {}", command.errors)
            notification.messageList = resolveMessagesFromErrors(locale, command.errors)
        }
        return notification
    }

    private String resolveMessage(Locale locale, String messageContent, List messageArgs, String messageCode) {
        String resolvedMessage = ""
        // Example: contentText 'Saved' with a contentMessageCode returns 'Saved' and ignores the
        // code; no text and no code gives ''.
        if (messageContent) {
            resolvedMessage = messageContent
        } else if (messageCode && !messageArgs) {
            resolvedMessage = resolveMessageFromSource(messageCode, locale)
        } else if (messageCode && messageArgs) {
            resolvedMessage = resolveMessageFromSourceParams(messageCode, messageArgs, locale)
        }
        resolvedMessage
    }

    private List<String> resolveMessagesFromCodes(Locale locale, List errorMessageCodeList) {
        // Groovy's unique() on a list dedupes it in place, so the command's own list is changed
        // too. The second unique() merges texts that resolve alike, e.g. two unknown codes both
        // falling back to the default message.
        errorMessageCodeList.unique().collect {
            resolveMessageFromSource(it, locale)
        }.unique()
    }

    private List<String> resolveMessagesFromErrors(Locale locale, Errors errors) {
        // Each entry is an ObjectError, which is itself a MessageSourceResolvable, so its own
        // codes, arguments and default message drive the lookup.
        errors.allErrors.collect {
            resolveMessageFromSource(it, locale)
        }.unique()
    }

    private String resolveMessageFromSource(String messageCode, Locale locale) {
        resolveMessageCodeFromSource([messageCode, DEFAULT_ERROR_CODE], locale)
    }

    private String resolveMessageFromSourceParams(String messageCode, List messageArgs, Locale locale) {
        resolveMessageCodeFromSourceParams([messageCode, DEFAULT_ERROR_CODE], messageArgs, locale)
    }

    private String resolveMessageFromSource(MessageSourceResolvable message, Locale locale) {
        resolveMessageCodeFromSource([message, DEFAULT_VALIDATION_ERROR_CODE], locale)
    }

    /**
     * Tries each entry in order and returns the first message the source finds. A
     * NoSuchMessageException is logged and the next entry is tried; if all fail, defaultText (''
     * here) comes back.
     */
    private String resolveMessageCodeFromSource(List messageList, Locale locale, String defaultText = '') {
        for (message in messageList) {
            def messageSourceResolvable = convertToResolvableIfNeeded(message)
            try {
                return messageSource.getMessage(messageSourceResolvable, locale)
            } catch (NoSuchMessageException exception) {
                log.warn("Message not defined: ${messageSourceResolvable}")
            }
        }
        return defaultText
    }

    private String resolveMessageCodeFromSourceParams(List messageList, List messageArgs,
                                                      Locale locale, String defaultText = '') {
        // The codes list and arguments become one resolvable, so the MessageSource itself walks
        // the codes in order within a single call.
        def messageSourceResolvable = convertToResolvableIfNeededParams(messageList, messageArgs)
        try {
            return messageSource.getMessage(messageSourceResolvable, locale)
        } catch (NoSuchMessageException exception) {
            log.warn("Message not defined: ${messageSourceResolvable}")
        }
        return defaultText
    }

    /**
     * A String becomes a resolvable with that single code; any other value is passed through and
     * must already be a MessageSourceResolvable.
     */
    private MessageSourceResolvable convertToResolvableIfNeeded(def message) {
        def sourceArguments = null
        if (message instanceof String) {
            sourceArguments = new DefaultMessageSourceResolvable(message)
        } else {
            sourceArguments = message
        }
        sourceArguments
    }

    private MessageSourceResolvable convertToResolvableIfNeededParams(def message, def messageArgs) {
        def sourceArguments = null
        // Yields null unless both values are lists. The callers here always pass lists, and
        // arguments fill placeholders by position, e.g. args [5] fill {0}.
        if (message instanceof List && messageArgs instanceof List) {
            sourceArguments = new DefaultMessageSourceResolvable(message as String[], messageArgs as Object[])
        }
        sourceArguments
    }

}
