package com.melronia.carbot.login;

/**
 * Login addresses on the app's server.
 */
public class Constants {

    /**
     * One-click login: POST form "token" (the carrier token from JVerification), reply
     * {"err":0,"phone":"..."} or {"err":n,"msg":"..."}.
     */
    public static String mVerifyUrl = "https://backup.example/carbot/api/Index/verify";
}
