/*
 * RecyclerView adapter for the likes dialog. It keeps the list it is given and binds each
 * Curtida's user name and avatar thumbnail, loaded by Glide, into an item_like row.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.POJO.Curtida;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per like, with the liker's name and avatar.
 */
public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {

    /**
     * Never null after construction, so getItemCount can always read its size; the list is held as
     * given, not copied.
     */
    private List<Curtida> mList;

    private Context mContext;

    public LikeAdapter(Context context, List<Curtida> curtidas) {
        // The likes dialog hands on the response body as it is, which is null for an error answer.
        this.mList = curtidas != null ? curtidas : new ArrayList<Curtida>();
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_like, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Curtida curtida = mList.get(position);
        // Each like must carry its Usuario, or binding throws.
        holder.tv_nome.setText(curtida.Usuario.Nome);
        ImageUtils.LoadImageByUrl(mContext, curtida.Usuario.AvatarThumb, holder.img_perfil);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Inner rather than static, so every holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_nome;

        public ImageView img_perfil;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_nome = itemView.findViewById(R.id.tv_nome);
            img_perfil = itemView.findViewById(R.id.img_perfil);
        }
    }
}
