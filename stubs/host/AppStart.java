/*
 * Stand-in for the device that hosts the app: the start. Under Robolectric it starts the server
 * stand-in, stores a session for a seed user as sign-in would, opens both screens, waits for their
 * answers and prints what each screen shows. Run by the README's start command, not by the tests;
 * the tests use its signIn and await.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beltebex.project.Activity.NotificationInfoActivity;
import br.com.beltebex.project.Activity.PostagemActivity;
import br.com.beltebex.project.POJO.Authentication;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ServiceGenerator;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppStart {

    /** Points the app at the server and stores the session of its seed user number index. */
    public static void signIn(StubServer server, int index) {
        ServiceGenerator.API_BASE_URL = server.url();
        JsonObject usuario = server.usuario(index);
        RuntimeEnvironment.getApplication().getSharedPreferences(Authentication.SESSION, Context.MODE_PRIVATE).edit()
                .putString("token", usuario.get("Token").getAsString())
                .commit();
    }

    /** Runs the main looper, where the server's answers arrive, until done or five seconds pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        signIn(server, 0);

        // The screen is tall enough for every comment, so the pages load until an empty one.
        final Activity postagem = Robolectric.buildActivity(PostagemActivity.class,
                new Intent().putExtra("post_id", "1")).setup().get();
        final RecyclerView comentarios = postagem.findViewById(R.id.rv_comentarios);
        await(() -> comentarios.getChildCount() > 1
                && comentarios.getChildAt(comentarios.getChildCount() - 1).getVisibility() == View.GONE);
        System.out.println("== PostagemActivity, opened with post_id 1");
        print(postagem.getWindow().getDecorView());

        NotificationInfoActivity.onLaunchAcitivty(postagem, "10");
        final Activity info = Robolectric.buildActivity(NotificationInfoActivity.class,
                shadowOf(postagem).getNextStartedActivity()).setup().get();
        await(() -> info.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && info.findViewById(R.id.result_frame).getVisibility() == View.VISIBLE);
        System.out.println("== NotificationInfoActivity, launched for produtoId 10");
        print(info.getWindow().getDecorView());
        server.stop();
    }

    /** Prints each text that the view shows, a line each, and each row of a list on one line. */
    private static void print(View view) {
        if (view.getParent() instanceof RecyclerView) {
            System.out.println("  [" + texts(view).trim() + " ]");
            return;
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + texts(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String texts(View view) {
        String texts = view instanceof TextView ? " " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE ? texts(((ViewGroup) view).getChildAt(i)) : "";
        }
        return texts;
    }
}
