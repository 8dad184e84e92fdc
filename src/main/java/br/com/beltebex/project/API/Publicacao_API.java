/*
 * Retrofit description of the post calls: fetch one post, page through its comments, add a
 * comment, and list, add or remove likes. Every call takes the header map that
 * ServiceGenerator.getHeaders builds.
 */
package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.Comentario;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.POJO.Curtida;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Publicacao_API {

    /**
     * The post id travels as a string and the event as a number; the tests always ask for event 1.
     */
    @GET("evento/{evento}/publicacao/{id}")
    Call<Publicacao> GetPost(@HeaderMap Map<String, String> headers, @Path("evento") int evento, @Path("id") String postId);

    /**
     * Pages are 1-based, newest comments first.
     */
    @GET("publicacao/{id}/comentarios")
    Call<List<Comentario>> GetComments(@HeaderMap Map<String, String> headers, @Path("id") int postId, @Query("page") int page);

    @POST("comentario")
    Call<Comentario> NewComment(@HeaderMap Map<String, String> headers, @Body Comentario comentario);

    @GET("publicacao/{id}/curtidas")
    Call<List<Curtida>> GetLikes(@HeaderMap Map<String, String> headers, @Path("id") int postId);

    @POST("curtida")
    Call<Curtida> LikePost(@HeaderMap Map<String, String> headers, @Body Curtida curtida);

    /**
     * Only the post id is sent, so the session token in the headers is what tells the server whose
     * like to remove.
     */
    @DELETE("publicacao/{id}/curtida")
    Call<Void> DeslikePost(@HeaderMap Map<String, String> headers, @Path("id") int postId);
}
