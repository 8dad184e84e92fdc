/*
 * Robolectric tests of NotificationInfoActivity against a fresh StubServer from ServerTest. launch
 * starts the screen the way the app does and waits until it has either loaded or closed. Each test
 * then reads views, clicks buttons or stops the server to check the item shown, the link and map
 * image, the QR points and every way the screen closes.
 */
package br.com.beltebex.project.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.R;

import host.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NotificationInfoActivityTest extends ServerTest {

    /** Launched as the app does it, and shown once the item has arrived or the screen closed. */
    private NotificationInfoActivity launch(String produtoId) throws InterruptedException {
        // A plain started activity to launch from; Robolectric records the intent it starts
        // instead of opening the screen.
        Activity from = Robolectric.setupActivity(Activity.class);
        NotificationInfoActivity.onLaunchAcitivty(from, produtoId);
        // getNextStartedActivity takes the recorded intent off the queue, and here it is built
        // into the real screen.
        final NotificationInfoActivity activity = Robolectric.buildActivity(NotificationInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // A failed load closes the screen rather than hiding the progress bar, so either condition
        // ends the wait.
        AppStart.await(() -> activity.isFinishing() || activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void launched_showsTheItem() throws Exception {
        NotificationInfoActivity activity = launch("10");

        assertEquals("Mapa da feira", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Encontre os estandes no mapa.", ((TextView) activity.findViewById(R.id.tv_descricao)).getText().toString());
        final ImageView image = activity.findViewById(R.id.img_produto);
        // Glide loads asynchronously, so the test waits until the downloaded image has replaced
        // the placeholder.
        AppStart.await(() -> loaded(image));
        assertTrue(loaded(image));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void acessar_opensTheLinkWithAScheme_andAnItemWithoutLinkOrImageHidesThem() throws Exception {
        NotificationInfoActivity activity = launch("10");
        activity.findViewById(R.id.bt_acessar).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/mapa", browser.getDataString());

        // Item 11 has neither a link nor an image, so both views must be hidden.
        activity = launch("11");
        assertEquals(View.GONE, activity.findViewById(R.id.bt_acessar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_produto).getVisibility());
    }

    @Test
    public void tappingTheImage_opensTheMapShowingIt() throws Exception {
        NotificationInfoActivity activity = launch("10");

        activity.findViewById(R.id.img_produto).performClick();
        Intent mapa = shadowOf(activity).getNextStartedActivity();
        // The map screen gets the full image address under the server's base URL.
        assertEquals(server.url() + "img/mapa.png", mapa.getStringExtra("imageUrl"));
        final ImageView image = Robolectric.buildActivity(MapaActivity.class, mapa).setup().get().findViewById(R.id.img_mapa);
        AppStart.await(() -> loaded(image));
        assertTrue(loaded(image));
    }

    @Test
    public void qrCode_showsThePointsUntilContinuar_orAToastWhenTheServerIsGone() throws Exception {
        final NotificationInfoActivity activity = launch("10");
        // The points answer can arrive after the item, so this waits for the result frame
        // separately.
        AppStart.await(() -> activity.findViewById(R.id.result_frame).getVisibility() == View.VISIBLE);
        assertEquals("50", ((TextView) activity.findViewById(R.id.tv_ponto)).getText().toString());
        activity.findViewById(R.id.bt_continuar).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.result_frame).getVisibility());

        server.stop();
        // Built from a hand-made intent, which shows that the id travels under "produtoId".
        Robolectric.buildActivity(NotificationInfoActivity.class, new Intent().putExtra("produtoId", "10")).setup();
        AppStart.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Erro na leitura do Qrcode.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closes_withoutId_forAnUnknownId_onFechar_onHome_andWithoutNetwork() throws Exception {
        // Launching with no extras at all closes the screen at once.
        assertTrue(Robolectric.buildActivity(NotificationInfoActivity.class).setup().get().isFinishing());
        assertTrue(launch("99").isFinishing());

        NotificationInfoActivity activity = launch("10");
        activity.findViewById(R.id.bt_fechar).performClick();
        assertTrue(activity.isFinishing());

        activity = launch("11");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        server.stop();
        assertTrue(launch("10").isFinishing());
    }
}
