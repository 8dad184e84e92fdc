/*
 * Feeds a RecyclerView with one publication's comment thread: an optional header row showing the
 * publication, one row per comment, and a trailing loading row. mList holds blank Comentario
 * placeholders in the header and footer slots, so adapter positions map straight to rows and the
 * real comments sit between them. Paging runs as a loop: binding the footer calls the
 * bottom-reached listener, the caller fetches more comments and passes them to addList, and
 * addList inserts them ahead of the footer and records them as lastPage. An empty page ends the
 * loop and hides the footer. Row clicks, likes and the who-liked action go to listeners set
 * through the setters.
 */
package br.com.beltebex.project.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.beltebex.project.Activity.ImagePostActivity;
import br.com.beltebex.project.Activity.VideoPostActivity;
import br.com.beltebex.project.Classes.Comentario;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.Interface.OnBottomReachedListener;
import br.com.beltebex.project.Interface.PostOnClickListener;
import br.com.beltebex.project.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ComentarioAdapter extends RecyclerView.Adapter<ComentarioAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private static final int TYPE_LOADING = 2;

    public LayoutInflater mInflater;

    /**
     * Rows in display order: the header placeholder when hasHeaderProfile is set, then the
     * comments, then one footer placeholder. Nothing in this class removes from it, so after the
     * constructor it is never empty.
     */
    private List<Comentario> mList;

    private Publicacao mPublicacao;

    private Context mContext;

    private AdapterOnClickListener mAdapterOnClickListener;

    private PostOnClickListener postOnClickListener;

    private OnBottomReachedListener onBottomReachedListener;

    /**
     * The page passed in most recently. Only its emptiness is read, and it decides both whether
     * the footer shows and whether reaching the footer asks for more.
     */
    public List<Comentario> lastPage;

    private boolean hasHeaderProfile;

    public ComentarioAdapter(Context context, List<Comentario> comentarios, Publicacao publicacao, boolean hasHeaderProfile) {

        this.mList = comentarios;
        // When the given list is non-empty, mList and lastPage are the caller's own list, so
        // the header and footer placeholders below are inserted into it. When it is empty, mList
        // becomes a new list while lastPage keeps the caller's empty one, which hides the
        // footer.
        this.lastPage = comentarios;
        if (mList.isEmpty()){
            mList = new ArrayList<>();
        }

        if(hasHeaderProfile)
            mList.add(0, new Comentario());

        // placeholder for the loading footer
        mList.add(new Comentario());

        // The inflater is fetched once from the context and reused for every view type.
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPublicacao = publicacao;
        this.mContext = context;
        this.hasHeaderProfile = hasHeaderProfile;
    }

    public void setmAdapterOnClickListener(AdapterOnClickListener mAdapterOnClickListener){
        this.mAdapterOnClickListener = mAdapterOnClickListener;
    }

    public void setPostOnClickListener(PostOnClickListener listener){
        this.postOnClickListener = listener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener){
        onBottomReachedListener = listener;
    }

    /**
     * Inserts a page just before the footer slot. For example, a header, 10 comments and a footer
     * give size 12, so the page goes in at index 11 and the footer moves to the end. An empty page
     * leaves mList unchanged, but as lastPage it hides the footer and stops further requests on
     * the next bind.
     */
    public void addList(List<Comentario> comentarios){

        // The constructor always appends the footer, so this check passes for any adapter built
        // here.
        if(!mList.isEmpty()){
            int position = mList.size() - 1;
            mList.addAll(position, comentarios);
            notifyDataSetChanged();
        }
        // This runs after notifyDataSetChanged but still before the rows are rebound, because
        // RecyclerView rebinds on its next layout pass. The rebound footer therefore sees the new
        // page.
        lastPage = comentarios;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when hasHeaderProfile added a placeholder there. With no
        // header and no comments, size is 1, and position 0 is the bottom.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if(isPositionBottom(position))
            return TYPE_LOADING;

        return TYPE_ITEM;
    }

    @Override
    public ComentarioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {
            case TYPE_HEADER: {
                view = mInflater.inflate(R.layout.item_comment_header, parent, false);
                return new HeaderHolder(view);
            }
            case TYPE_ITEM: {
                view =  mInflater.inflate(R.layout.item_comentario, parent, false);
                return new ItemHolder(view);
            }
            case TYPE_LOADING:{
                view = mInflater.inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            }
        }
        // getItemViewType yields only the three types above, so this line is reached only for some
        // other viewType.
        return null;
    }

    private boolean isPositionHeader(int position){
        return hasHeaderProfile && position == 0;
    }

    private boolean isPositionBottom(int position){
        // The footer placeholder always occupies the final slot, whether or not there is a header
        // or any comments.
        return position == mList.size() - 1;
    }

    @Override
    public void onBindViewHolder(ComentarioAdapter.ViewHolder holder, final int position) {

        // Binding the last slot (the footer) asks for the next page, until an empty page has
        // hidden the footer. There is no null check here, so setOnBottomReachedListener must be
        // called before the first bind.
        if(mList.size() - 1 == position && !lastPage.isEmpty())
            onBottomReachedListener.onBottomScrollView();

        // The holder classes are separate subclasses, so at most one of these branches runs for a
        // given holder.
        if(holder instanceof HeaderHolder){
            ((HeaderHolder) holder).fillHeaderHolderData();
        }

        // Placeholder entries never reach this line, because the header and footer positions get
        // their own holder types.
        if(holder instanceof ItemHolder){
            ((ItemHolder) holder).fillItemHolderData(mList.get(position));
        }

        if(holder instanceof LoadingViewHolder){
            if(!lastPage.isEmpty())
                holder.itemView.setVisibility(View.VISIBLE);
            else
                holder.itemView.setVisibility(View.GONE);
        }
    }

    public Comentario getComentario(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The base holder looks up the comment-row views. It registers itself as the row's click
     * listener and forwards the adapter position to mAdapterOnClickListener only when one is set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_nome, tv_data, tv_mensagem;

        public ImageView img_perfil;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_nome = itemView.findViewById(R.id.tv_nome);
            tv_data = itemView.findViewById(R.id.tv_data);
            tv_mensagem = itemView.findViewById(R.id.tv_mensagem);
            img_perfil = itemView.findViewById(R.id.img_perfil);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(ComentarioAdapter.this.mAdapterOnClickListener != null){
                ComentarioAdapter.this.mAdapterOnClickListener.onAdapterOnClickListener(view, getPosition());
            }

        }

    }

    public class HeaderHolder extends ViewHolder {

        private TextView description, name, schedule;

        private ImageView postImage, profile, likeIcon, likeIconButton, playImage;

        private TextView amountCommets, amountLikes, likeText;

        private LinearLayout info;


        /**
         * setupViews must run first because fillHeaderHolderData writes to the views it looks up.
         * onBindViewHolder fills the header again on every bind.
         */
        HeaderHolder(View itemView) {
            super(itemView);
            setupViews();
            fillHeaderHolderData();
        }

        void setupViews(){

            description = itemView.findViewById(R.id.tv_descricao);
            name = itemView.findViewById(R.id.tv_nome);
            schedule = itemView.findViewById(R.id.tv_horario);

            profile = itemView.findViewById(R.id.img_perfil);
            postImage = itemView.findViewById(R.id.img_publicacao);
            playImage = itemView.findViewById(R.id.img_play);

            info = itemView.findViewById(R.id.ll_info);
            amountCommets = itemView.findViewById(R.id.tv_comentarios);
            amountLikes = itemView.findViewById(R.id.tv_curtidas);
            likeIcon = itemView.findViewById(R.id.icon_like);
            likeIconButton = itemView.findViewById(R.id.icon_curtir);
            likeText = itemView.findViewById(R.id.texto_curtir);

            LinearLayout likeLayout = itemView.findViewById(R.id.bt_curtir);

            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOpenImage();
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This has no null check, so setPostOnClickListener must be called before the
                    // like button can be tapped.
                    postOnClickListener.like();
                }
            });
        }

        void fillHeaderHolderData(){

            // The description is hidden when the message is null or empty. LinkMovementMethod
            // makes links inside the text clickable.
            if(mPublicacao.Mensagem != null && mPublicacao.Mensagem.length() > 0) {
                description.setText(mPublicacao.Mensagem);
                description.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                description.setVisibility(View.GONE);

            fillLikes();

            // mPublicacao.Usuario must be non-null here.
            name.setText(mPublicacao.Usuario.Nome);
            schedule.setText(mPublicacao.Data);

            Glide.with(mContext).load(mPublicacao.Usuario.AvatarThumb)
                    .placeholder(R.drawable.nopicture)
                    .error(R.drawable.nopicture)
                    .into(profile);

            // Photo decides whether the image appears at all. The play icon is shown only when a
            // Video is also present, because that check is nested inside this one.
            if(mPublicacao.Photo != null && !mPublicacao.Photo.isEmpty()) {
                postImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mPublicacao.Photo)
                        .placeholder(R.drawable.nopicture)
                        .error(R.drawable.nopicture)
                        .into(postImage);

                if(mPublicacao.Video != null && !mPublicacao.Video.isEmpty()) {
                    playImage.setVisibility(View.VISIBLE);
                } else {
                    playImage.setVisibility(View.GONE);
                }

            } else {
                postImage.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
            }

            handleVisibility();
        }

        void fillLikes(){

            // With Curtidas 0 and Comentarios 0 the whole info row is hidden. With Curtidas 5 and
            // Comentarios 0 the row shows the like icon and "5", and the comment label is set
            // INVISIBLE.
            if (mPublicacao.Curtidas <= 0 && mPublicacao.Comentarios <= 0){
                info.setVisibility(View.GONE);
            } else {
                info.setVisibility(View.VISIBLE);
                amountLikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This also calls postOnClickListener with no null check, so the same
                        // setter must have run before the like count is tapped.
                        postOnClickListener.showWhoLiked();
                    }
                });
                if (mPublicacao.Curtidas > 0) {
                    likeIcon.setVisibility(View.VISIBLE);
                    amountLikes.setVisibility(View.VISIBLE);
                    amountLikes.setText(String.valueOf(mPublicacao.Curtidas));
                } else {
                    likeIcon.setVisibility(View.INVISIBLE);
                    amountLikes.setVisibility(View.INVISIBLE);
                }

                if (mPublicacao.Comentarios > 0) {
                    amountCommets.setVisibility(View.VISIBLE);
                    // For example, Comentarios 3 becomes "3 comentários".
                    amountCommets.setText(String.valueOf(mPublicacao.Comentarios) + " comentários");
                } else{
                    amountCommets.setVisibility(View.INVISIBLE);
                }
            }
            // The like button's text and tint follow Curtiu alone, independent of the counts
            // above.
            if (mPublicacao.Curtiu) {
                likeText.setText(R.string.curtiu);
                likeText.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                likeIconButton.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else {
                likeText.setText(R.string.curtir);
                likeText.setTextColor(ContextCompat.getColor(mContext, R.color.gray6666));
                likeIconButton.setColorFilter(ContextCompat.getColor(mContext, R.color.gray6666));
            }
        }

        /**
         * mContext must be an Activity, or the cast throws ClassCastException. A non-empty Video
         * opens the video screen, and otherwise the image screen opens; the tapped postImage view
         * is passed along in both cases.
         */
        void handleOpenImage(){
            if(mPublicacao.Video != null && !mPublicacao.Video.isEmpty()){
                VideoPostActivity.launch((Activity)mContext,postImage,mPublicacao );
            } else {
                ImagePostActivity.launch((Activity)mContext,postImage, mPublicacao);
            }
        }

        private void handleVisibility(){

            // With a header, a size of 2 means only the header and footer placeholders are present
            // and no comments are loaded. Only in that case does the load_comentarios view keep
            // its layout visibility.
            if(mList.size() != 2) {
                itemView.findViewById(R.id.load_comentarios).setVisibility(View.GONE);
            }
        }

    }

    /**
     * ItemHolder looks up the same ids again, into private fields that hide the base ones. It also
     * registers itself as the click listener again, and its onClick forwards clicks the same way
     * the base does.
     */
    public class ItemHolder extends ViewHolder {

        private TextView tv_nome, tv_data, tv_mensagem;
        private ImageView img_perfil;


        ItemHolder(View itemView) {
            super(itemView);

            tv_nome = itemView.findViewById(R.id.tv_nome);
            tv_data = itemView.findViewById(R.id.tv_data);
            tv_mensagem = itemView.findViewById(R.id.tv_mensagem);
            img_perfil = itemView.findViewById(R.id.img_perfil);

            itemView.setOnClickListener(this);
        }

        /**
         * comentario.Usuario must be non-null. The name, message and date are shown exactly as
         * stored, and the avatar falls back to the nopicture drawable while loading or on error.
         */
        private void fillItemHolderData(Comentario comentario){

            tv_nome.setText(comentario.Usuario.Nome);
            tv_mensagem.setText(comentario.Mensagem);
            tv_data.setText(comentario.Data);
            Glide.with(mContext).load(comentario.Usuario.AvatarThumb)
                    .placeholder(R.drawable.nopicture)
                    .error(R.drawable.nopicture)
                    .into(img_perfil);
        }

        @Override
        public void onClick(View view) {

            if(ComentarioAdapter.this.mAdapterOnClickListener != null){
                ComentarioAdapter.this.mAdapterOnClickListener.onAdapterOnClickListener(view, getPosition());
            }

        }
    }

    /**
     * The loading holder has no views of its own. onBindViewHolder shows it while lastPage is
     * non-empty and sets it GONE otherwise.
     */
    public class LoadingViewHolder extends ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


}
