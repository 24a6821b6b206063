/*
 * Checked exception built from a single message object supplied by the caller.
 */
package hr.cynerel.emaframework.core.profile

@SuppressWarnings("serial")
public class ProfileException extends Exception {
	
	public ProfileException(Object message){
		super(message)
	}

}
