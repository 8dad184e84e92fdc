/*
 * Retrofit description of the exhibitor calls. The only call fetches a product's QRCode, with the
 * product id given as a string and the session headers.
 */
package br.com.beltebex.project.API;

import br.com.beltebex.project.Classes.QRCode;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface Expositor_API {

    /**
     * The points that reading the product's QR code gives.
     */
    @GET("qrcode/{id}")
    Call<QRCode> ReadQRCode(@HeaderMap Map<String, String> headers, @Path("id") String produtoId);
}
