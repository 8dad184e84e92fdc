/*
 * Shows one notification item identified by an id from the launching Intent, and at the same time
 * shows the points read for that id. onCreate starts two independent Retrofit requests. One reads
 * a QRCode and, if a body arrives, overlays a panel with its points. The other fetches an
 * Informacao, stores it in mProduto and only then binds the title, the message, an optional link
 * button and an optional image through setupView. The callbacks run on the main thread, so they
 * touch views directly; a missing id or a failed or empty product response closes the screen.
 */
package br.com.beltebex.project.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beltebex.project.API.Evento_API;
import br.com.beltebex.project.API.Expositor_API;
import br.com.beltebex.project.Classes.Informacao;
import br.com.beltebex.project.Classes.QRCode;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;
import br.com.beltebex.project.Utils.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationInfoActivity extends BaseActivity {

    private ImageView mImage;
    private TextView mTitle, mDescricao;
    private Button mButton,bt_close;
    private Informacao mProduto;
    private QRCode qrCode;
    private String produtoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both requests below need this id, and their replies can arrive in either order, since
        // the points panel and the product views do not depend on each other.
        produtoId = getIntent().getStringExtra("produtoId");
        if (produtoId != null) {
            loadQrcode();
            loadProduto();
        }else{
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notificacao;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only from the product response after mProduto has been set, so mProduto itself needs
     * no null check here; the link button and the image are each hidden when their field is null
     * or empty.
     */
    private void setupView() {

        mImage = findViewById(R.id.img_produto);
        mTitle = findViewById(R.id.tv_title);
        mDescricao = findViewById(R.id.tv_descricao);
        mButton = findViewById(R.id.bt_acessar);
        bt_close = findViewById(R.id.bt_fechar);

        mDescricao.setText(mProduto.Mensagem);

        mTitle.setText(mProduto.Titulo);

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(mProduto.Link != null && !mProduto.Link.isEmpty()){
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url =mProduto.Link;
                    if (!url.startsWith("https://") && !url.startsWith("http://")){
                        url = "http://" + url;
                    }
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openUrlIntent);

                }
            });
        }else{
            mButton.setVisibility(View.GONE);
        }

        if(mProduto.Imagem != null && !mProduto.Imagem.isEmpty()){
            ImageUtils.LoadImageByUrl(this,mProduto.Imagem,mImage);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NotificationInfoActivity.this,MapaActivity.class);
                    intent.putExtra("imageUrl", mProduto.Imagem);
                    startActivity(intent);
                }
            });
        }else {
            mImage.setVisibility(View.GONE);
        }



    }

    /**
     * Reads the QRCode for produtoId; its reply only adds the points overlay and never touches the
     * product views.
     */
    private void loadQrcode() {

        Expositor_API service = ServiceGenerator.retrofit().create(Expositor_API.class);
        Call<QRCode> call = service.ReadQRCode(ServiceGenerator.getHeaders(getBaseContext()), produtoId);
        call.enqueue(new Callback<QRCode>() {
            @Override
            public void onResponse(Call<QRCode> call, Response<QRCode> response) {

                // Retrofit leaves body() null on an error status, so such replies are ignored
                // silently; only a request that fails outright shows the toast.
                if (response.body() != null) {
                    showResult(response.body());
                }
            }

            @Override
            public void onFailure(Call<QRCode> call, Throwable t) {
                Toast.makeText(NotificationInfoActivity.this, "Erro na leitura do Qrcode.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows the overlay with the points as text; the continue button only hides the overlay and
     * leaves the screen open.
     */
    public void showResult(QRCode qrcode) {
        final FrameLayout result_frame = findViewById(R.id.result_frame);
        result_frame.setVisibility(View.VISIBLE);
        TextView tv_ponto = findViewById(R.id.tv_ponto);
        tv_ponto.setText(qrcode.Pontos + "");

        findViewById(R.id.bt_continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result_frame.setVisibility(View.GONE);

            }
        });

    }

    private void loadProduto(){
        // The progress bar is hidden only once a product is bound; every other outcome finishes
        // the activity instead.
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        Evento_API service = ServiceGenerator.retrofit().create(Evento_API.class);
        service.getInformacao(ServiceGenerator.getHeaders(getBaseContext()), produtoId).enqueue(new Callback<Informacao>() {
            @Override
            public void onResponse(Call<Informacao> call, Response<Informacao> response) {
                // An error status, an empty body or, below, a failed request closes the screen,
                // since setupView needs mProduto.
                if(response.isSuccessful() && response.body() != null){
                    mProduto = response.body();

                    setupView();

                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                }else{
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Informacao> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Starts this screen with produtoId under the key onCreate reads; a null id makes the new
     * screen finish at once.
     */
    public static void onLaunchAcitivty(Activity activity, String produtoId){
        Intent notificationIntent = new Intent(activity,NotificationInfoActivity.class);
        notificationIntent.putExtra("produtoId", produtoId);
        activity.startActivity(notificationIntent);
    }
}
