package br.com.beltebex.project.POJO;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The session that sign-in stores on the device: the user as JSON under "usuario" and its token
 * under "token".
 */
public class Authentication {

    public static final String SESSION = "session";

    /**
     * The signed-in user, or null before sign-in.
     */
    public static Usuario getAuthenticated(Context context) {
        return new Gson().fromJson(context.getSharedPreferences(SESSION, Context.MODE_PRIVATE).getString("usuario", null), Usuario.class);
    }
}
