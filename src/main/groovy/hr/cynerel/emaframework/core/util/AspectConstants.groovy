/*
 * Integer order values for aspects and interceptors, from audit logging at 0 to locale at 20.
 */
package hr.cynerel.emaframework.core.util

/**
 * Holds common ordering bean constants.
 */
interface AspectConstants {
    
    static int ASPECT_ORDER_AUDIT_LOGGING = 0
    static int INTERCEPTOR_ORDER_INCOMING_HTTP = 1
    static int EZABA_INTERCEPTOR_ORDER_INCOMING_HTTP = 2
    static int EMA_SESSION_INTERCEPTOR_ORDER_INCOMING_HTTP = 3
    /**
     * Skips 4, leaving a gap after the session interceptor at 3.
     */
    static int INTERCEPTOR_ORDER_AFTER_INCOMING_HTTP = 5
	static int INTERCEPTOR_ORDER_OUTGOING_HTTP = 10
	static int INTERCEPTOR_ORDER_LOCALE = 20
	
}
