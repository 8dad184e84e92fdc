/*
 * Robolectric tests of PostagemActivity against a fresh StubServer. The comment list shows the
 * post header at position 0, comments from position 1 and a loading footer last. The tests open
 * the screen with a serialized Publicacao or a post_id, then scroll, type, click and stop the
 * server to check paging, sending comments, liking, the likers dialog, opening media and closing.
 * The helpers wait on the main looper with AppStart.await, read rows by adapter position and count
 * requests in the server's log.
 */
package br.com.beltebex.project.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.beltebex.project.API.Publicacao_API;
import br.com.beltebex.project.Adapter.ComentarioAdapter;
import br.com.beltebex.project.Classes.Publicacao;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import host.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import server.StubServer;

public class PostagemActivityTest extends ServerTest {

    /**
     * Builds and shows the screen, then waits until loading is over or the screen has closed
     * itself.
     */
    private PostagemActivity open(Intent intent) throws InterruptedException {
        final PostagemActivity activity = Robolectric.buildActivity(PostagemActivity.class, intent).setup().get();
        AppStart.await(() -> activity.isFinishing() || activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    /** The row at that position of the comment list, scrolled into view. */
    private static View row(PostagemActivity activity, final int position) throws InterruptedException {
        final RecyclerView list = activity.findViewById(R.id.rv_comentarios);
        // Off-screen rows have no view holder, so the row is scrolled into view, and the wait lets
        // layout run on the looper.
        list.scrollToPosition(position);
        AppStart.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The post as the server gives it to the signed-in user now. */
    private static Publicacao post(String id) throws Exception {
        // A synchronous call from the test thread with the signed-in user's headers and event 1;
        // body() is null on an error answer.
        return ServiceGenerator.retrofit().create(Publicacao_API.class)
                .GetPost(ServiceGenerator.getHeaders(RuntimeEnvironment.getApplication()), 1, id).execute().body();
    }

    private long calls(String call) {
        // Log entries start with the method and path, so a prefix counts every page of a paged
        // call, for example all GET /publicacao/1/comentarios requests.
        return server.log.stream().filter(c -> c.startsWith(call)).count();
    }

    @Test
    public void openedWithPublicacao_showsHeaderAndFirstPage() throws Exception {
        // Post 2 as the server has it: a video post that the user has liked, with one comment.
        PostagemActivity activity = open(new Intent().putExtra("publicacao", post("2")));

        View header = row(activity, 0);
        assertEquals("Carla Dias", text(header, R.id.tv_nome));
        assertEquals("10/11/2026 11:05", text(header, R.id.tv_horario));
        assertEquals("Veja o vídeo do nosso estande!", text(header, R.id.tv_descricao));
        assertEquals(View.VISIBLE, header.findViewById(R.id.img_play).getVisibility());
        assertEquals("1", text(header, R.id.tv_curtidas));
        assertEquals("1 comentários", text(header, R.id.tv_comentarios));
        assertEquals("Curtiu", text(header, R.id.texto_curtir));
        // A liked post shows "Curtiu" in the primary colour; the unliked case below shows "Curtir"
        // in gray6666.
        assertEquals(activity.getColor(R.color.colorPrimary), ((TextView) header.findViewById(R.id.texto_curtir)).getCurrentTextColor());
        View comentario = row(activity, 1);
        assertEquals("Bruno Lima", text(comentario, R.id.tv_nome));
        assertEquals("10/11/2026 11:20", text(comentario, R.id.tv_data));
        assertEquals("Muito bom!", text(comentario, R.id.tv_mensagem));
    }

    @Test
    public void openedWithPostId_showsTheFetchedPostAndItsComments() throws Exception {
        // The post's answer comes last, after any comments' answer has been handled.
        server.hold = "/evento/";
        final PostagemActivity activity = Robolectric.buildActivity(PostagemActivity.class,
                new Intent().putExtra("post_id", "1")).setup().get();
        // Waits until the post request has arrived, while hold keeps its answer back.
        AppStart.await(() -> calls("GET /evento/1/publicacao/1") == 1);
        // Gives the comments call time to be answered while the post's answer stays held.
        Thread.sleep(300);
        // Runs the comments callback on the main looper before the post's answer exists.
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing hold lets the post's answer through, so the header must still come out right
        // when it lands last.
        server.hold = null;
        AppStart.await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);

        View header = row(activity, 0);
        assertEquals("Bruno Lima", text(header, R.id.tv_nome));
        assertEquals("Abertura da feira às 10h no pavilhão A.", text(header, R.id.tv_descricao));
        assertEquals(View.GONE, header.findViewById(R.id.img_play).getVisibility());
        // Post 1 has 7 comments and the user has not liked it.
        assertEquals("7 comentários", text(header, R.id.tv_comentarios));
        assertEquals("Curtir", text(header, R.id.texto_curtir));
        assertEquals(activity.getColor(R.color.gray6666), ((TextView) header.findViewById(R.id.texto_curtir)).getCurrentTextColor());
        assertEquals("Chegando agora.", text(row(activity, 1), R.id.tv_mensagem));
    }

    @Test
    public void reachingTheFooter_appendsPagesUntilAnEmptyOne() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));
        final RecyclerView list = activity.findViewById(R.id.rv_comentarios);
        // First load: the header, one page of PAGE_SIZE comments and the footer.
        assertEquals(1 + StubServer.PAGE_SIZE + 1, list.getAdapter().getItemCount());

        // Showing the far end of the list asks for page 2. The 9 rows are then the header, all 7
        // comments and the footer.
        row(activity, 6);
        AppStart.await(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("Estarei lá!", text(row(activity, 7), R.id.tv_mensagem));
        // Page 3 comes back empty, which hides the footer for good.
        row(activity, 8);
        AppStart.await(() -> list.findViewHolderForAdapterPosition(8) != null
                && list.findViewHolderForAdapterPosition(8).itemView.getVisibility() == View.GONE);
        assertEquals(View.GONE, row(activity, 8).getVisibility());

        // After a pause, showing the footer again must not ask again: three comment requests in
        // all, for pages 1 to 3.
        Thread.sleep(500);
        row(activity, 8);
        assertEquals(3, calls("GET /publicacao/1/comentarios"));
    }

    @Test
    public void sendingAComment_storesItAndReloadsPageOne() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));

        // An empty field sends nothing.
        activity.bt_comentar.performClick();
        assertEquals(0, calls("POST /comentario"));

        activity.et_comentario.setText("Vou levar a família.");
        activity.bt_comentar.performClick();
        // The field is cleared as soon as the send starts, before any answer.
        assertEquals("", activity.et_comentario.getText().toString());
        AppStart.await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Page 1 is reloaded with the newest comment first, so the new comment by the signed-in
        // seed user comes right under the header.
        View comentario = row(activity, 1);
        assertEquals("Ana Souza", text(comentario, R.id.tv_nome));
        assertEquals("Vou levar a família.", text(comentario, R.id.tv_mensagem));
        // The server's comment count went from 7 to 8.
        assertEquals(8, post("1").Comentarios);
        // The comment bar is shown again once the send is done.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void aSendThatFails_showsTheCommentBarAgainWithTheText() throws Exception {
        final PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));
        // The session has expired, so the server refuses the comment.
        RuntimeEnvironment.getApplication().getSharedPreferences(Authentication.SESSION, Context.MODE_PRIVATE).edit()
                .putString("token", "expirado").commit();
        activity.et_comentario.setText("Sem sessão");
        activity.bt_comentar.performClick();
        AppStart.await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // A refused send brings the bar back with the typed text kept, so it can be sent again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
        assertEquals("Sem sessão", activity.et_comentario.getText().toString());

        // A failure with no answer at all ends the same way.
        server.stop();
        activity.et_comentario.setText("Sem rede");
        activity.bt_comentar.performClick();
        AppStart.await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
        assertEquals("Sem rede", activity.et_comentario.getText().toString());
    }

    @Test
    public void aPostThatCannotBeFetched_closesTheScreen() throws Exception {
        // An unknown id and an unreachable server both close the screen.
        assertTrue(open(new Intent().putExtra("post_id", "99")).isFinishing());

        server.stop();
        assertTrue(open(new Intent().putExtra("post_id", "1")).isFinishing());
    }

    @Test
    public void like_changesTheHeaderAtOnceAndTheServerFollows() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));

        row(activity, 0).findViewById(R.id.bt_curtir).performClick();
        View header = row(activity, 0);
        // Checked right after the click, with no wait: the header changes before the server
        // answers.
        assertEquals("Curtiu", text(header, R.id.texto_curtir));
        assertEquals(activity.getColor(R.color.colorPrimary), ((TextView) header.findViewById(R.id.texto_curtir)).getCurrentTextColor());
        assertEquals("3", text(header, R.id.tv_curtidas));
        // Then the like reaches the server, whose post now counts 3 likes.
        AppStart.await(() -> calls("POST /curtida") == 1);
        assertTrue(post("1").Curtiu);
        assertEquals(3, post("1").Curtidas);

        // Tapping again removes the like with a DELETE and takes the count back to 2.
        header.findViewById(R.id.bt_curtir).performClick();
        header = row(activity, 0);
        assertEquals("Curtir", text(header, R.id.texto_curtir));
        assertEquals("2", text(header, R.id.tv_curtidas));
        AppStart.await(() -> calls("DELETE /publicacao/1/curtida") == 1);
        assertFalse(post("1").Curtiu);
        assertEquals(2, post("1").Curtidas);
    }

    @Test
    public void tappingTheLikesCount_listsWhoLiked() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));

        // Tapping the likes count opens a dialog whose list fills from the server.
        row(activity, 0).findViewById(R.id.tv_curtidas).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView likes = dialog.findViewById(R.id.rv_likes);
        AppStart.await(() -> likes.findViewHolderForAdapterPosition(1) != null);

        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        // Both likers of post 1, in the order the server gives them.
        assertEquals(2, likes.getAdapter().getItemCount());
        assertEquals("Bruno Lima", text(likes.findViewHolderForAdapterPosition(0).itemView, R.id.tv_nome));
        assertEquals("Carla Dias", text(likes.findViewHolderForAdapterPosition(1).itemView, R.id.tv_nome));
    }

    @Test
    public void tappingThePhoto_opensTheImageOrPlaysTheVideo() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));
        // Post 1 has a photo, so the tap opens ImagePostActivity.
        row(activity, 0).findViewById(R.id.img_publicacao).performClick();
        final ImageView image = Robolectric.buildActivity(ImagePostActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.img_publicacao);
        AppStart.await(() -> loaded(image));
        assertTrue(loaded(image));

        // Post 2 has a video, so the same tap opens VideoPostActivity, which starts playing the
        // server's file.
        activity = open(new Intent().putExtra("post_id", "2"));
        row(activity, 0).findViewById(R.id.img_publicacao).performClick();
        VideoView video = Robolectric.buildActivity(VideoPostActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.video);
        assertEquals(server.url() + "video/estande.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void clickingACommentRow_reportsItsPosition() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));
        final int[] clicked = {-1};
        // The adapter's row listener is then replaced with one that records the position.
        RecyclerView list = activity.findViewById(R.id.rv_comentarios);
        ((ComentarioAdapter) list.getAdapter()).setmAdapterOnClickListener((view, position) -> clicked[0] = position);

        row(activity, 2).performClick();

        // Positions count the header as 0, so row 2 is the second comment.
        assertEquals(2, clicked[0]);
    }

    @Test
    public void home_closesTheScreen() throws Exception {
        PostagemActivity activity = open(new Intent().putExtra("post_id", "1"));

        // The up arrow's home item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
    }
}
