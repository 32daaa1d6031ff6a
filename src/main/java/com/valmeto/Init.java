/*
 * Runs the one-time startup: it applies Defined's system property overrides, picks the log mode
 * from Defined.ISLOG and Defined.DEBUG, and mirrors the resulting level back into
 * Defined.LOGLEVEL. It then copies the caller's push settings into the shared pushConfig.
 * wasInitService blocks repeat calls from the start, while wasInitedService turns true only after
 * a full run.
 */
package com.valmeto;

import com.valmeto.models.CAInfo;
import com.valmeto.models.PushConfig;

public class Init {
    public static boolean wasInitService = false;
    public static boolean wasInitedService = false;

    public static final CAInfo CA_CERT_INFO = new CAInfo();
    
    public static final String CA_CERT_PASS = null;
    public final static PushConfig pushConfig = new PushConfig();

    public static void Initialize(PushConfig pushconfig) {
        System.out.println("Init wasInitService="+wasInitService);
        if(wasInitService==true)
            return;
        wasInitService = true;

        Defined.InitDefined();

        Log.LogOut(4, "Defined.Init()");
        Log.LogOut(4, " OTPKEY_SERVER_VERSION="+Defined.OTPKEY_SERVER_VERSION);
        Log.LogOut(4, " ISLOG="+Defined.ISLOG);
        Log.LogOut(4, " DEBUG="+Defined.DEBUG);

        // ISLOG off wins over DEBUG; with logging on, DEBUG picks info level, otherwise error
        // level.
        if (!Defined.ISLOG)
            Log.SetLogForNone();
        else if (Defined.DEBUG)
        	Log.SetLogForInfo();
        else
        	Log.SetLogForError();
        	
        Defined.LOGLEVEL = Log.logLevel;

        Log.LogOut(4, " LOGLEVEL="+Defined.LOGLEVEL);

        Log.SetLogFor(Defined.LOGLEVEL);
        Log.InfoOut("Global.Init()");

        Log.InfoOut(" DEBUG="+Defined.DEBUG);
        Log.InfoOut(" ISLOG="+Defined.ISLOG);
        Log.InfoOut(" LOGLEVEL="+Defined.LOGLEVEL);

        if(pushconfig!=null) {
            // The shared object is final, so its fields are overwritten in place; with a null
            // argument they keep their defaults.
            pushConfig.copyFrom(pushconfig);
            if (pushConfig.isAvailable()) {
                Log.InfoOut(" Push Server URL=" + pushConfig.getServerUrl());
                Log.InfoOut(" Push Access ID=" + pushConfig.getAccessId());
                Log.InfoOut(" Push Access Token=********");
            } else {
                Log.InfoOut(" PUSHER=" + Defined.PUSHER);
            }
        }

        wasInitedService = true;
    }
}
