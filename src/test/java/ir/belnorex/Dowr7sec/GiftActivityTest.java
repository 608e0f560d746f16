/*
 * Tests GiftActivity against a local HTTP code server started before each test and stopped after
 * it. pointAt writes the server's address into the code_url preference, which must happen before
 * the activity opens. The tests check the code shown on bt_code, its storage as codeId, copying
 * it, the Bazaar rating intent, and the button when the server is down.
 */
package ir.belnorex.Dowr7sec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import codeserver.CodeServer;
import com.sun.net.httpserver.HttpServer;

import ir.belnorex.Dowr7sec.Activity.GiftActivity;
import ir.belnorex.Dowr7sec.library.SSSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        server = CodeServer.start(0);
        pointAt(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theFirstCodeIsKeptAndShownAndALaterOpenSendsIt() throws Exception {
        GiftActivity first = open();
        String yourNumber = first.getString(R.string.your_number);
        // The server's first code, 1001, is shown after the your_number text and stored as codeId.
        assertEquals(yourNumber + "1001", answered(first));
        assertEquals(1001, SSSP.getInstance(first).getInt("codeId", -1));
        first.findViewById(R.id.bt_code).performClick();
        assertEquals(first.getString(R.string.copy) + "1001", ShadowToast.getTextOfLatestToast());

        GiftActivity later = open();
        // A second open shows the same 1001 and leaves codeId unchanged.
        assertEquals(yourNumber + "1001", answered(later));
        assertEquals(1001, SSSP.getInstance(later).getInt("codeId", -1));

        later.findViewById(R.id.bt_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) later.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the button puts the bare code on the clipboard and shows it in a toast.
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(later.getString(R.string.copy) + "1001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bazaarGetsTheRatingIntent() {
        GiftActivity gift = open();

        gift.findViewById(R.id.bt_bazzar).performClick();

        Intent rate = shadowOf(gift).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=ir.belnorex.Dowr", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        // a device without Bazaar
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gift.findViewById(R.id.bt_bazzar).performClick();
        assertEquals("بازار نصب نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerDownTheButtonKeepsItsText() throws Exception {
        // The server is stopped before the activity opens, so the request fails and the button
        // keeps text_gift.
        server.stop(0);
        GiftActivity gift = open();

        assertEquals(gift.getString(R.string.text_gift), answered(gift));
    }

    private static GiftActivity open() {
        return Players.open(GiftActivity.class, R.id.bt_gift).get();
    }

    private static void pointAt(int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sssp", Context.MODE_PRIVATE).edit()
                .putString("code_url", "http://127.0.0.1:" + port + "/get_code.php").commit();
    }

    /** bt_code's text once the server's answer (or its failure) has come back, within 3 s. */
    private static String answered(GiftActivity gift) throws InterruptedException {
        Button code = gift.findViewById(R.id.bt_code);
        // The text before the answer arrives, compared against to detect a change.
        String before = code.getText().toString();
        // Polls up to 60 times, 50 ms apart, idling each time so main-thread callbacks can run. If
        // nothing changes, the unchanged text is returned.
        for (int i = 0; i < 60 && code.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            Players.idle();
        }
        return code.getText().toString();
    }
}
