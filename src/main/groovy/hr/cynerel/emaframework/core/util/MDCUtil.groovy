/*
 * Defines string constants for MDC keys, plus a helper that reflects over this class's declared
 * String fields and removes the key each one holds from the MDC.
 */
package hr.cynerel.emaframework.core.util

import org.slf4j.MDC

/**
 * Util class containing MDC field names constants.
 */
final class MDCUtil {
	
	static final String CALL_ID = "callId"
	
	static final String SERVICE = "service"
	
	static final String INSTANCE_ID = "instanceId"
	
	static final String HOSTNAME = "hostname"
	
	static final String USER_ORG_UNIT_ID = "userOrgUnitId"
	
	static final String CLIENT_ID = "clientId"
	
	static final String CLIENT_UNIQUE_ID = "clientUniqueId"
	
	static final String CLIENT_EZABA_ID = "clientEzabaId"
	
	static final String USER_IP_ADDRESS = "userIpAddress"
	
	/**
	 * Removes from the MDC every key held by a String constant of this class.
	 */
	public static void clearCommonFields(){
		// Fields are read by reflection at run time, so a field added later is covered without
		// editing this loop.
		MDCUtil.declaredFields.findAll { it.type == String }.each{
			// SLF4J's MDC is per thread, so only the calling thread's context changes.
			MDC.remove( MDCUtil."${it.name}" )
		}
	}
	
}
