/*
 * Holds the process-wide constants and mutable settings that the other classes read directly: code
 * defaults, key and certificate sizes, HTTP post limits and the service endpoints. The endpoint
 * strings start from built-in defaults, and InitDefined replaces any of six of them from JVM
 * system properties and then logs the results. Code that copies an endpoint sees an override only
 * if it reads after InitDefined has run; the request singletons reading SERVER are an example.
 * ResultString turns the two result codes into names.
 */
package com.valmeto;

public class Defined {
	public static final String	OTPKEY_SERVER_VERSION	= "1.1.8";

	public static final int SUCCESS = 0;
	public static final int ERROR = -1;
	
	/**
	 * Only 0 and -1 have names; any other value, say 3, falls through the switch and keeps
	 * "UNKNOWN".
	 */
	public static String ResultString(int result) {
	    String retval = "UNKNOWN";

	    switch (result) {
	        case SUCCESS:
	            retval = "SUCCESS";
	            break;
	        case ERROR:
	            retval = "ERROR";
	            break;
	    }

	    return retval;
	}

	public static boolean wasInitService = false;
	public static boolean wasInitedService = false;

	public static boolean DEBUG = true;
	public static boolean ISLOG = true;
	public static int LOGLEVEL = 4;

	public static final int DEFAULT_CODE_DIGITS = 8;
	public static final int DEFAULT_CODE_PERIOD = 30;
	public static final int DEFAULT_CODE_WINDOW = 4;
	public static final String DEFAULT_CODE_ALG = "SHA256";
	public static final String DEFAULT_CODE_MSG_SHORT = "Hello {USER}. OTP Code is {OTPCODE} from {SERVICE}";
	public static final String DEFAULT_CODE_MSG_SENT = "An OTP Code has been sent to your {METHOD} {DEST}.";

	public static final int PKEYSIZE = 2048;

	public static final int OTPKEY_algSHA1 = 0;
	public static final int OTPKEY_algSHA256 = 1;
	public static final int OTPKEY_algSHA512 = 2;

	public static final int POST_TIMEOUT = 0;
	/**
	 * Passed as the buffer size to every httpPost in the request classes: 16 * 1024 = 16384.
	 */
	public static final int POST_BUFSIZE = 16*1024;

	public static final int OTPKEY_CA_ROOT_DAYS = 3650;
	public static final int OTPKEY_CA_USER_DAYS = 365;
	public static final int OTPKEY_CA_WARN_DAYS = 30;

	public static final int OTPKEY_algSHA = 1;

	public static final boolean USE_SSLVERIFIERMANAGER = true;

	public static final String PUSHTITLE = "OTPKEY";
	public static final String PUSHSUBTITLE = "Authentication";

    public static   String PUSHER = "https://push.vendor.example/functions/api";
	public static 	String REDISR = "redis://OTPKEY_REDIS:6379";
    /**
     * WEBSKT, SERVER and AUTHER are joined with DOMAIN once, when the class loads, so assigning
     * DOMAIN later leaves them unchanged; each must be replaced whole.
     */
    public static 	String DOMAIN = "dev.vendor.example";
    public static 	String WEBSKT = "wss://"+DOMAIN+"/OTPKeySVR/otpkey/wsock";
	public static 	String WSDELY = "10";

	public static   String SERVER = "https://"+DOMAIN+":7443/OTPKeySVR";
	public static   String AUTHER = "https://"+DOMAIN+"/OTPKeyAPI/otpkey/otpkey.jsp?api=credential";

	// Overrides the defaults from system properties, once
	public static void InitDefined() {
        System.out.println("Defined wasInitService="+wasInitService);
        // wasInitService is set before the properties are read, so a second call, even one made
        // from Init, returns here at once.
        if(wasInitService==true)
            return;
        wasInitService = true;

		// A property replaces a default whenever it is set; an empty value is still non-null and
		// so still replaces it.
		String redisr = System.getProperty("com.valmeto.redisr");
		if(redisr!=null)
			REDISR = redisr;

		String webskt = System.getProperty("com.valmeto.webskt");
		if(webskt!=null)
			WEBSKT = webskt;

		String wsdely = System.getProperty("com.valmeto.wsdely");
		if(wsdely!=null)
			WSDELY = wsdely;

		String pusher = System.getProperty("com.valmeto.pusher");
		if(pusher!=null)
			PUSHER = pusher;

		String server = System.getProperty("com.valmeto.server");
		if(server!=null)
			SERVER = server;

		String auther = System.getProperty("com.valmeto.auther");
		if(auther!=null)
			AUTHER = auther;

		Log.LogOut(4, "Defined.REDISR:"+REDISR);
		Log.LogOut(4, "Defined.WEBSKT:"+WEBSKT);
		Log.LogOut(4, "Defined.WSDELY:"+WSDELY);
		Log.LogOut(4, "Defined.PUSHER:"+PUSHER);

		Log.LogOut(4, "Defined.SERVER:"+SERVER);
		Log.LogOut(4, "Defined.AUTHER:"+AUTHER);
	}
}
