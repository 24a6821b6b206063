/*
 * Builds CreateNotificationCommand objects for success, info, warning and error notifications
 * without callers touching the command's fields. Every public method ends in
 * createNotificationRequest, which fills the title code, content code, severity and placement on a
 * new command; the richer variants then add message arguments, error code lists, a Spring Errors
 * object or already-resolved text, setting notificationRequestType to match. The shorter overloads
 * only add defaults: success and info go to RIGHT_BAR, warning and error to CENTRAL_BAR, and a
 * missing title becomes the default title code from title(). No state is shared, and each call
 * returns a new command.
 */
package hr.cynerel.emaframework.core.notification.command

import hr.cynerel.emaframework.core.notification.model.NotificationSeverity
import hr.cynerel.emaframework.core.notification.model.NotificationType
import org.springframework.validation.Errors

/**
 * Static-only holder: the class is final and its constructor is private, so it can be neither
 * subclassed nor instantiated.
 */
final class CreateNotificationCommandFactory {

  private CreateNotificationCommandFactory() {
  }

  /**
   * Plain success with an explicit title code and placement; notificationRequestType is not set
   * here, so the command keeps whatever default CreateNotificationCommand gives it.
   */
  static CreateNotificationCommand success(String contentMessageCodeParam, String titleMessageCodeParam,
                                           NotificationType notificationTypeParam) {
    return createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.SUCCESS)
  }

  static CreateNotificationCommand info(String contentMessageCodeParam, String titleMessageCodeParam,
                                        NotificationType notificationTypeParam) {
    return createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.INFO)
  }

  static CreateNotificationCommand warning(String contentMessageCodeParam, String titleMessageCodeParam,
                                           NotificationType notificationTypeParam) {
    return createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.WARNING)
  }

  static CreateNotificationCommand error(String contentMessageCodeParam, String titleMessageCodeParam,
                                         NotificationType notificationTypeParam) {
    return createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.ERROR)
  }

  /**
   * Marks the command as ERROR_MESSAGE_CODES so that errorMessageCodeList, not a single content
   * code, carries the detail codes; the list is stored as given, and null or empty is not
   * rejected.
   */
  static CreateNotificationCommand error(String contentMessageCodeParam, List errorMessageCodeListParam, String titleMessageCodeParam,
                                         NotificationType notificationTypeParam) {
    def command = createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.ERROR)
    // Inside with(), bare names resolve against the command, but local variables and parameters
    // win over it, which is why every parameter ends in Param: a parameter named
    // errorMessageCodeList would just be assigned to itself and the command field would stay
    // unset.
    command.with {
      notificationRequestType = CreateNotificationCommand.NotificationRequestType.ERROR_MESSAGE_CODES
      errorMessageCodeList = errorMessageCodeListParam
    }
    return command
  }

  /**
   * Like the plain success overload, but messageArgs holds the values for the content message's
   * placeholders; the request type is left unchanged.
   */
  static CreateNotificationCommand success(String contentMessageCodeParam, List messageParams,
                                           String titleMessageCodeParam, NotificationType notificationTypeParam) {
    def command = createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.SUCCESS)
    command.with {
      messageArgs = messageParams
    }
    return command
  }

  static CreateNotificationCommand info(String contentMessageCodeParam, List messageParams,
                                        String titleMessageCodeParam, NotificationType notificationTypeParam) {
    def command = createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.INFO)
    command.with {
      messageArgs = messageParams
    }
    return command
  }

  static CreateNotificationCommand warning(String contentMessageCodeParam, List messageParams,
                                           String titleMessageCodeParam, NotificationType notificationTypeParam) {
    def command = createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.WARNING)
    command.with {
      messageArgs = messageParams
    }
    return command
  }

  /**
   * Hands a Spring Errors object to the command and tags it ERRORS, so the detail comes from its
   * recorded field and global errors rather than from a code list.
   */
  static CreateNotificationCommand error(String contentMessageCodeParam, Errors errorsParam, String titleMessageCodeParam,
                                         NotificationType notificationTypeParam) {
    def command = createNotificationRequest(contentMessageCodeParam, titleMessageCodeParam, notificationTypeParam, NotificationSeverity.ERROR)
    command.with {
      notificationRequestType = CreateNotificationCommand.NotificationRequestType.ERRORS
      errors = errorsParam
    }
    return command
  }

  /**
   * For text the caller has already resolved: the content code is null and contentText carries the
   * message. titleText holds the caller's title while titleMessageCode still gets the default
   * error title code.
   */
  static CreateNotificationCommand errorFromResolvedText(String contentMessageTextParam, String titleMessageTextParam,
                                                         NotificationType notificationTypeParam) {
    def command = createNotificationRequest(null, title('error'), notificationTypeParam, NotificationSeverity.ERROR)
    command.with {
      contentText = contentMessageTextParam
      titleText = titleMessageTextParam
    }
    return command
  }

  /**
   * The list overload sets no titleText, so only the default error title code describes the title;
   * the texts go to errorMessageTextList under ERROR_MESSAGE_TEXTS.
   */
  static CreateNotificationCommand errorFromResolvedText(String contentMessageTextParam, List errorMessageTextListParam,
                                                         NotificationType notificationTypeParam) {
    def command = createNotificationRequest(null, title('error'), notificationTypeParam, NotificationSeverity.ERROR)
    command.with {
      contentText = contentMessageTextParam
      errorMessageTextList = errorMessageTextListParam
      notificationRequestType = CreateNotificationCommand.NotificationRequestType.ERROR_MESSAGE_TEXTS
    }
    return command
  }

  static CreateNotificationCommand warningFromResolvedText(String contentMessageTextParam, String titleMessageTextParam,
                                                           NotificationType notificationTypeParam) {
    def command = createNotificationRequest(null, title('warning'), notificationTypeParam, NotificationSeverity.WARNING)
    command.with {
      contentText = contentMessageTextParam
      titleText = titleMessageTextParam
    }
    return command
  }

  /**
   * Warnings reuse the error-text slot: the list goes into errorMessageTextList with request type
   * ERROR_MESSAGE_TEXTS, and only the WARNING severity tells this command apart from the
   * error-text variant.
   */
  static CreateNotificationCommand warningFromResolvedText(String contentMessageTextParam, List warningMessageTextListParam,
                                                           NotificationType notificationTypeParam) {
    def command = createNotificationRequest(null, title('warning'), notificationTypeParam, NotificationSeverity.WARNING)
    command.with {
      contentText = contentMessageTextParam
      errorMessageTextList = warningMessageTextListParam
      notificationRequestType = CreateNotificationCommand.NotificationRequestType.ERROR_MESSAGE_TEXTS
    }
    return command
  }

  /**
   * Common base for every factory method; it performs no checks, so any argument may be null and
   * is stored as is, and the callers then override fields on the returned command.
   */
  private static CreateNotificationCommand createNotificationRequest(String contentMessageCodeParam, String titleMessageCodeParam,
                                                                     NotificationType notificationTypeParam,
                                                                     NotificationSeverity notificationSeverityParam) {
    def command = new CreateNotificationCommand()
    command.with {
      titleMessageCode = titleMessageCodeParam
      contentMessageCode = contentMessageCodeParam
      notificationSeverity = notificationSeverityParam
      notificationType = notificationTypeParam
    }
    return command
  }

  // Message code of the default title for the given notification kind
  private static String title(String type) {
    // Fills the kind into a fixed code pattern; for example, title('warning') yields
    // 'emaFramework.core.notification.default.warning.title.text'. Only the kinds success, info,
    // warning and error are passed within this class.
    String.format('emaFramework.core.notification.default.%s.title.text', type)
  }

  /**
   * From here on each overload only supplies defaults and delegates; success and info always
   * default to the RIGHT_BAR placement.
   */
  static CreateNotificationCommand success(String contentMessageCodeParam, String titleMessageCodeParam) {
    return success(contentMessageCodeParam, titleMessageCodeParam, NotificationType.RIGHT_BAR)
  }

  /**
   * Without a title argument, the title code is the default success code built by
   * title('success').
   */
  static CreateNotificationCommand success(String contentMessageCodeParam) {
    return success(contentMessageCodeParam, title('success'), NotificationType.RIGHT_BAR)
  }

  static CreateNotificationCommand info(String contentMessageCodeParam, String titleMessageCodeParam) {
    return info(contentMessageCodeParam, titleMessageCodeParam, NotificationType.RIGHT_BAR)
  }

  static CreateNotificationCommand info(String contentMessageCodeParam) {
    return info(contentMessageCodeParam, title('info'), NotificationType.RIGHT_BAR)
  }

  static CreateNotificationCommand warning(String contentMessageCodeParam, String titleMessageCodeParam) {
    // Warnings and errors default to CENTRAL_BAR instead of the right bar used for success and
    // info.
    return warning(contentMessageCodeParam, titleMessageCodeParam, NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand warning(String contentMessageCodeParam) {
    return warning(contentMessageCodeParam, title('warning'), NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand error(String contentMessageCodeParam, String titleMessageCodeParam) {
    return error(contentMessageCodeParam, titleMessageCodeParam, NotificationType.CENTRAL_BAR)
  }

  /**
   * Single-argument error: the default error title code and the CENTRAL_BAR placement.
   */
  static CreateNotificationCommand error(String contentMessageCodeParam) {
    return error(contentMessageCodeParam, title('error'), NotificationType.CENTRAL_BAR)
  }

  /**
   * Delegates to the code-list overload, so the command still ends up tagged ERROR_MESSAGE_CODES.
   */
  static CreateNotificationCommand error(String contentMessageCodeParam, List errorMessageCodeListParam, String titleMessageCodeParam) {
    return error(contentMessageCodeParam, errorMessageCodeListParam, titleMessageCodeParam, NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand error(String contentMessageCodeParam, List errorMessageCodeListParam) {
    return error(contentMessageCodeParam, errorMessageCodeListParam, title('error'), NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand success(String contentMessageCodeParam, List messageParams, String titleMessageCodeParam) {
    return success(contentMessageCodeParam, messageParams, titleMessageCodeParam, NotificationType.RIGHT_BAR)
  }

  /**
   * Message arguments with the default success title and the RIGHT_BAR placement.
   */
  static CreateNotificationCommand success(String contentMessageCodeParam, List messageParams) {
    return success(contentMessageCodeParam, messageParams, title('success'),  NotificationType.RIGHT_BAR)
  }

  static CreateNotificationCommand info(String contentMessageCodeParam, List messageParams, String titleMessageCodeParam) {
    return info(contentMessageCodeParam, messageParams, titleMessageCodeParam, NotificationType.RIGHT_BAR)
  }

  static CreateNotificationCommand info(String contentMessageCodeParam, List messageParams) {
    return info(contentMessageCodeParam, messageParams, title('info'), NotificationType.RIGHT_BAR)
  }

  static CreateNotificationCommand warning(String contentMessageCodeParam, List messageParams, String titleMessageCodeParam) {
    return warning(contentMessageCodeParam, messageParams, titleMessageCodeParam, NotificationType.CENTRAL_BAR)
  }

  /**
   * Warning with message arguments, the default warning title code and CENTRAL_BAR.
   */
  static CreateNotificationCommand warning(String contentMessageCodeParam, List messageParams) {
    return warning(contentMessageCodeParam, messageParams, title('warning'), NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand error(String contentMessageCodeParam, Errors errorsParam, String titleMessageCodeParam) {
    return error(contentMessageCodeParam, errorsParam, titleMessageCodeParam, NotificationType.CENTRAL_BAR)
  }

  /**
   * Errors-based variant with the default error title code; the request type ERRORS is set by the
   * four-argument overload it calls.
   */
  static CreateNotificationCommand error(String contentMessageCodeParam, Errors errorsParam) {
    return error(contentMessageCodeParam, errorsParam, title('error'), NotificationType.CENTRAL_BAR)
  }

  /**
   * Resolved-text error placed in CENTRAL_BAR; the caller's title text goes to titleText, and the
   * title code still falls back to the default error code.
   */
  static CreateNotificationCommand errorFromResolvedText(String contentMessageTextParam, String titleMessageTextParam) {

    return errorFromResolvedText(contentMessageTextParam, titleMessageTextParam, NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand errorFromResolvedText(String contentMessageTextParam, List errorMessageTextListParam) {
    return errorFromResolvedText(contentMessageTextParam, errorMessageTextListParam, NotificationType.CENTRAL_BAR)
  }

  static CreateNotificationCommand warningFromResolvedText(String contentMessageTextParam, String titleMessageTextParam) {
    return warningFromResolvedText(contentMessageTextParam, titleMessageTextParam, NotificationType.CENTRAL_BAR)
  }

  /**
   * Resolved warning texts placed in CENTRAL_BAR, stored in the shared errorMessageTextList slot
   * described above.
   */
  static CreateNotificationCommand warningFromResolvedText(String contentMessageTextParam, List warningMessageTextListParam) {
    return warningFromResolvedText(contentMessageTextParam, warningMessageTextListParam, NotificationType.CENTRAL_BAR)
  }
}
