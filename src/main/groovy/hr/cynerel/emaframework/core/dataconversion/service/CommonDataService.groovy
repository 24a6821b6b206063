/*
 * Contract for producing or refreshing the common data attached to a ServiceResult.
 */
package hr.cynerel.emaframework.core.dataconversion.service

import hr.cynerel.emaframework.core.model.ServiceResult

interface CommonDataService {
    def getCommonData(ServiceResult serviceResult)
    def updateCommonData(ServiceResult serviceResult)
}
