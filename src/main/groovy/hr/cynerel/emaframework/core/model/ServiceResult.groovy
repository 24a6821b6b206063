/*
 * Outcome of a service call: a success flag, the result, error codes or resolved error texts, and
 * common data, which DataConversionService turns into a response map.
 */
package hr.cynerel.emaframework.core.model

class ServiceResult {
    boolean success
    def result
    List errorMessageCodeList
    List errorMessageTextList
    def commonData
}
