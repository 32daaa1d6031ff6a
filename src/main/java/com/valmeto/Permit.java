/*
 * Decides whether a command name may run under a permit role, by exact, case-sensitive membership
 * in fixed lists. admin allows anything. user, manager and developer each add their own list to
 * the lists of the roles below them, and any other role, null included, gets only the base list.
 */
package com.valmeto;

import java.util.Arrays;

public class Permit {
 
	private static final String[] PERMITPASS = {
		"credentialSession"
		, "getEnrolls"
		, "getFactors"
		, "getDefined"
		, "getServiceInfo"
		, "openSession"
		, "issueOTP"
		, "verifyPWS"
		, "verifyOTP"
		, "verifyCRT"
		, "verifyQRS"
		, "approvePUSH"
		, "denyPUSH"
		, "approveQRS"
		, "requestOTP"
		, "pwsreset"
		, "changeCredential"
		, "addCredential"
		, "recovery"
		, "confirmation"
		, "emailVerify"
		, "getParameters"
		, "getMetadata"
		};

	private static final String[] PERMITPASS_USER = {
			"getFactors"
		, "credentialSession"
		, "verifyPWS"
	    };

		private static final String[] PERMITPASS_MANAGER = {
				"countCredentials"
			, "listCredentials"
			, "updateCredential"
		    };

		private static final String[] PERMITPASS_DEVELOPER = {
		
			};

    public static final boolean HasPermitPass(String cmd, String permit) {
    	
    	if("admin".equals(permit)) {
    		return true;
    	}
    	
		if("user".equals(permit)) {
			// All three user entries also appear in PERMITPASS, so a user passes the same commands
			// as any unlisted role.
			if(Arrays.asList(PERMITPASS).contains(cmd) || Arrays.asList(PERMITPASS_USER).contains(cmd))
				return true;
			else
				return false;
		}
		
		if("manager".equals(permit)) {
			// For example, listCredentials passes for manager but not for user.
			if(Arrays.asList(PERMITPASS).contains(cmd) || Arrays.asList(PERMITPASS_USER).contains(cmd)
					|| Arrays.asList(PERMITPASS_MANAGER).contains(cmd))
				return true;
			else
				return false;
		}
		
		if("developer".equals(permit)) {
			if(Arrays.asList(PERMITPASS).contains(cmd) || Arrays.asList(PERMITPASS_USER).contains(cmd)
					|| Arrays.asList(PERMITPASS_MANAGER).contains(cmd)
					|| Arrays.asList(PERMITPASS_DEVELOPER).contains(cmd))
				return true;
			else
				return false;
		}
    	
		return Arrays.asList(PERMITPASS).contains(cmd);
    }
}
