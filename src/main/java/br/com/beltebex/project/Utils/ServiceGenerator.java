/*
 * Builds the Retrofit client and the request headers. retrofit() makes a fresh client over
 * API_BASE_URL with a Gson converter, and getHeaders reads the stored token into an Authorization
 * header.
 */
package br.com.beltebex.project.Utils;

import android.content.Context;

import br.com.beltebex.project.POJO.Authentication;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * The server's base URL, the one setting of the API.
     */
    public static String API_BASE_URL = "http://localhost:8080/";

    /**
     * A new client is built on each call, so a changed API_BASE_URL, as sign-in in the tests sets
     * it, applies to the next request.
     */
    public static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Callers name the model they send; every model goes through the same JSON converter.
     */
    public static Retrofit retrofit(Class<?> model) {
        return retrofit();
    }

    /**
     * The session's token, which tells the server who calls.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // The token is read from the session file on every call, so a newly stored token counts at
        // once.
        headers.put("Authorization", "Bearer " + context.getSharedPreferences(Authentication.SESSION, Context.MODE_PRIVATE).getString("token", ""));
        return headers;
    }
}
