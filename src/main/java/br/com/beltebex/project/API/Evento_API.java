/*
 * Retrofit description of the event information call: GET informacao/{id}, sent with the session
 * headers and answered as one Informacao.
 */
package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Informacao;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface Evento_API {

    @GET("informacao/{id}")
    Call<Informacao> getInformacao(@HeaderMap Map<String, String> headers, @Path("id") String id);
}
