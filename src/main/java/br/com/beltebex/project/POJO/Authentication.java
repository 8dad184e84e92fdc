/*
 * Holds only the SharedPreferences file name under which the session is kept.
 */
package br.com.beltebex.project.POJO;

/**
 * The session that sign-in stores on the device: the user's token under "token".
 */
public class Authentication {

    public static final String SESSION = "session";
}
