/*
 * Base of the screen tests. Before each test, AppStart.signIn points the app at the new server
 * with seed user 0's token; after each test the server stops.
 */
package br.com.beltebex.project.Activity;

import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import host.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Each test runs against a fresh server stand-in, signed in as its first seed user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void signIn() throws Exception {
        server = new StubServer();
        AppStart.signIn(server, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Whether Glide has put the downloaded image, not the placeholder, in the view. */
    static boolean loaded(ImageView image) {
        // Glide fades the download in over the placeholder, so a loaded view holds a
        // TransitionDrawable whose layer 1 is a GlideBitmapDrawable.
        return image.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable;
    }
}
