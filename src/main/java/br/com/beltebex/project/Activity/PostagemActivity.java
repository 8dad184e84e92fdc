/*
 * Shows a single post with its comments and lets the user comment, like or unlike it, and list who
 * liked it. The post comes either serialized in the Intent or from a request by id, and comments
 * are requested only once mPublicacao is set. Comments are fetched page by page through the shared
 * page counter. Page 1 builds a new ComentarioAdapter with the post. Each later page, requested
 * from onBottomScrollView, is appended to that adapter. The activity registers itself on the
 * adapter as post click and bottom-reached listener, so like, showWhoLiked and onBottomScrollView
 * rely on the post and the adapter already existing.
 */
package br.com.beltebex.project.Activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.beltebex.project.API.Publicacao_API;
import br.com.beltebex.project.Adapter.ComentarioAdapter;
import br.com.beltebex.project.Adapter.LikeAdapter;
import br.com.beltebex.project.Classes.Comentario;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.Interface.OnBottomReachedListener;
import br.com.beltebex.project.Interface.PostOnClickListener;
import br.com.beltebex.project.POJO.Curtida;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostagemActivity extends BaseActivity implements PostOnClickListener, OnBottomReachedListener {
    public ImageView ImagePublicacao;
    public ImageView Perfil;
    public TextView Nome;
    public TextView Horario;
    public TextView Descricao;
    public ImageView ImagePlay;
    public ImageView Opcoes;
    public EditText et_comentario;
    public LinearLayout bt_curtir;
    public TextView texto_curtir;
    public ImageView icon_curtir;
    public ImageView icon_curtida;
    public ImageView bt_comentar;
    /**
     * Id used for the comment pages and set on either Intent path, while likes and new comments
     * read mPublicacao.Id instead.
     */
    private int Post_id;
    /**
     * Holds this activity so the anonymous callbacks, where this is the callback object, can pass
     * it to the adapter as context and listener.
     */
    private PostagemActivity mContext;
    private Publicacao mPublicacao;
    private RecyclerView mRecycler;
    private ComentarioAdapter mAdapter;
    public LinearLayout info;
    public TextView qtd_comentarios, qtd_curtidas;
    /**
     * Holds only the list from the latest page received, not all loaded comments, since each
     * successful response replaces it.
     */
    private List<Comentario> mList = new ArrayList<Comentario>();
    /**
     * Next page to request, starting at 1; page 1 replaces the adapter and higher pages append to
     * it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecycler = findViewById(R.id.rv_comentarios);
        mContext = this;

        setActionBarTitle(R.string.title_publicacao);
        Perfil = findViewById(R.id.img_perfil);
        Nome = findViewById(R.id.tv_nome);
        Horario = findViewById(R.id.tv_horario);
        ImagePublicacao = findViewById(R.id.img_publicacao);
        ImagePlay = findViewById(R.id.img_play);
        Opcoes = findViewById(R.id.iv_opcoes);
        et_comentario = findViewById(R.id.et_comentario);
        bt_curtir = findViewById(R.id.bt_curtir);
        texto_curtir = findViewById(R.id.texto_curtir);
        icon_curtir = findViewById(R.id.icon_curtir);
        bt_comentar = findViewById(R.id.bt_enviar);
        info = findViewById(R.id.ll_info);
        qtd_comentarios = findViewById(R.id.tv_comentarios);
        qtd_curtidas = findViewById(R.id.tv_curtidas);
        icon_curtida = findViewById(R.id.icon_like);


        // There are two ways to open this screen. One passes a serialized Publicacao under
        // "publicacao". The other passes "post_id", which must be a decimal integer string or
        // parseInt throws NumberFormatException; the post is then fetched by that id, and its
        // comments are loaded once it has arrived, since the header binds it.
        if (getIntent().getSerializableExtra("publicacao") != null) {
            mPublicacao = (Publicacao) getIntent().getSerializableExtra("publicacao");
            Post_id = mPublicacao.Id;
        } else if (getIntent().getStringExtra("post_id") != null) {
            Log.d("Postage", "postagem.id = " + getIntent().getStringExtra("post_id"));
            String postId = getIntent().getStringExtra("post_id");
            Post_id = Integer.parseInt(postId);
            getPublicacao(postId);
        }

        bt_comentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(et_comentario.getText().toString());
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(mLayoutManager);

        // With neither extra, mPublicacao stays null and no comment request is made.
        if (mPublicacao != null) {
            loadComments();
        }
    }

    /**
     * Requests the current page for Post_id; for example, opening the screen yields page 1 and a
     * fresh adapter, and scrolling to the bottom makes page 2, whose list is passed to addList.
     */
    private void loadComments() {
        Publicacao_API service = ServiceGenerator.retrofit().create(Publicacao_API.class);
        Call<List<Comentario>> call = service.GetComments(ServiceGenerator.getHeaders(getBaseContext()), Post_id, page);
        call.enqueue(new Callback<List<Comentario>>() {
            @Override
            public void onResponse(Call<List<Comentario>> call, Response<List<Comentario>> response) {

                if (response.isSuccessful()) {
                    mList = response.body();

                    if (page != 1) {
                        mAdapter.addList(mList);
                    }
                }
                // This runs even on an error status, so page 1 then builds the adapter from
                // whatever mList held before, such as the initial empty list; a request that fails
                // outright sets no adapter.
                if (page == 1) {
                    mAdapter = new ComentarioAdapter(mContext, mList, mPublicacao, true);
                    mAdapter.setPostOnClickListener(mContext);
                    mAdapter.setOnBottomReachedListener(mContext);
                    mRecycler.setAdapter(mAdapter);
                }
                // Both outcomes restore the comment bar and hide the spinner, undoing what
                // sendComment hid.
                findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
                findViewById(R.id.progressbar).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Comentario>> call, Throwable t) {
                findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
                findViewById(R.id.progressbar).setVisibility(View.GONE);
            }
        });
    }

    /**
     * page is increased before the request and not rolled back on failure, so the next bottom
     * event asks for the page after it.
     */
    private void nextPageComments() {
        page++;
        loadComments();
    }

    private void sendComment(String comentario) {
        // Null or empty text sends nothing, though text of only spaces still counts as a comment.
        if (comentario != null && !comentario.isEmpty()) {

            // The input is hidden while the request runs. The page 1 reload that follows a success
            // shows it again, and so does a failure.
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_comment).setVisibility(View.GONE);

            Comentario model = new Comentario();
            // The comment targets mPublicacao.Id, so this needs the post itself to be loaded, not
            // only Post_id.
            model.PostId = mPublicacao.Id;
            model.Mensagem = comentario;

            Publicacao_API service = ServiceGenerator.retrofit(Comentario.class).create(Publicacao_API.class);

            Call<Comentario> call = service.NewComment(ServiceGenerator.getHeaders(getBaseContext()), model);
            call.enqueue(new Callback<Comentario>() {
                @Override
                public void onResponse(Call<Comentario> call, Response<Comentario> response) {
                    if (response.isSuccessful()) {
                        // On success the list restarts at page 1, so the reloaded first page and
                        // its new adapter replace what was shown.
                        mList.clear();
                        page = 1;
                        loadComments();

                    } else {
                        // A refused send shows the comment bar again with the text, so the user
                        // can retry.
                        et_comentario.setText(comentario);
                        findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
                        findViewById(R.id.progressbar).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Comentario> call, Throwable t) {
                    // A failed send shows the comment bar again with the text, so the user can retry.
                    et_comentario.setText(comentario);
                    findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                }
            });

            // The field is cleared right after enqueueing, without waiting for the server's
            // answer; a failed send puts the text back.
            et_comentario.setText("");

        }
    }

    /**
     * Toggles the like optimistically: Curtiu and Curtidas change locally before the request, and
     * the responses are not read, so the local state stays flipped whatever the server answers.
     * Example: Curtiu false with 5 likes becomes true with 6 and sends LikePost; pressing again
     * gives false with 5 and sends DeslikePost.
     */
    private void Like() {
        Publicacao_API service = ServiceGenerator.retrofit(Curtida.class).create(Publicacao_API.class);

        if (!mPublicacao.Curtiu) {
            Curtida model = new Curtida();
            model.PostId = mPublicacao.Id;
            mPublicacao.Curtiu = true;
            mPublicacao.Curtidas++;

            Call<Curtida> call = service.LikePost(ServiceGenerator.getHeaders(getBaseContext()), model);
            call.enqueue(new Callback<Curtida>() {
                @Override
                public void onResponse(Call<Curtida> call, Response<Curtida> response) {


                }

                @Override
                public void onFailure(Call<Curtida> call, Throwable t) {

                }


            });

        } else {
            mPublicacao.Curtiu = false;
            mPublicacao.Curtidas--;
            Call<Void> call = service.DeslikePost(ServiceGenerator.getHeaders(getBaseContext()), mPublicacao.Id);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        }
        // Redraws the list so the adapter, which was given mPublicacao, shows the new like state;
        // mAdapter exists only once a first page response has been bound.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a full-width dialog at the bottom of the screen right away and fills its list when the
     * likers arrive; the spinner is hidden on either outcome.
     */
    private void ShowLikesDialog(int postId) {
        final Dialog dialog = new Dialog(this, R.style.LikesDialog);
        dialog.setContentView(R.layout.dialog_likes);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setTitle("Curtidas");

        final RecyclerView recyclerView = dialog.findViewById(R.id.rv_likes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        //Request
        Publicacao_API service = ServiceGenerator.retrofit().create(Publicacao_API.class);
        Call<List<Curtida>> call = service.GetLikes(ServiceGenerator.getHeaders(this), postId);
        call.enqueue(new Callback<List<Curtida>>() {
            @Override
            public void onResponse(Call<List<Curtida>> call, Response<List<Curtida>> response) {
                // The body is passed as it is, so on an error status the adapter receives
                // Retrofit's null body.
                LikeAdapter likeAdapter = new LikeAdapter(PostagemActivity.this, response.body());
                recyclerView.setAdapter(likeAdapter);
                dialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Curtida>> call, Throwable t) {
                dialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        });


        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void getPublicacao(String postId) {
        Publicacao_API service = ServiceGenerator.retrofit(Publicacao.class).create(Publicacao_API.class);
        // Uses the id as a String, while the comment calls use the parsed Post_id.
        Call<Publicacao> call = service.GetPost(ServiceGenerator.getHeaders(this), 1, postId);
        call.enqueue(new Callback<Publicacao>() {
            @Override
            public void onResponse(Call<Publicacao> call, Response<Publicacao> response) {
                // An error status or an empty body closes the screen, since the header and the
                // comment and like calls need the post.
                if (response.isSuccessful() && response.body() != null) {
                    mPublicacao = response.body();
                    loadComments();
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Publicacao> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * These interface callbacks come from the listeners registered on the adapter in loadComments
     * and route to the private handlers.
     */
    @Override
    public void like() {
        Like();
    }

    @Override
    public void showWhoLiked() {
        ShowLikesDialog(mPublicacao.Id);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_postagem;
    }

    /**
     * Opening the post image does nothing on this screen.
     */
    @Override
    public void openImage() {
    }

    /**
     * Reached through the bottom listener registered on the adapter; each call loads one more
     * page.
     */
    @Override
    public void onBottomScrollView() {
        nextPageComments();
    }
}
