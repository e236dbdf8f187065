package mibetec.coloring.tocaboca.util;

import mibetec.coloring.tocaboca.dto.ApplicationSetting;

/**
 * Backend addresses and the settings HomePage loads from it. Both URLs end in "/" and default to
 * the backend stand-in on this machine.
 */
public class Const {
    /**
     * These are reassignable; AppTest points both at its stub's free port before each test.
     */
    public static String backWsPath = "http://127.0.0.1:8080/";
    public static String fontPath = "http://127.0.0.1:8080/";

    // Null until HomePage has loaded it.
    public static ApplicationSetting applicationSetting;
}
