package com.landaRen.HSoDv2.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    /**
     * The server's handler thread adds to this list while the test thread reads it, so it must be
     * safe for concurrent use.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    /**
     * volatile so the handler thread sees the value most recently set by the test thread.
     */
    private volatile boolean backendUp = true;
    private HttpServer backend;
    private String callbackUrl;
    private Activity unity;
    private GoogleBilling billing;

    @Before
    public void setUp() throws Exception {
        // NotifyBackendTask runs where it is started, so that each test sees all that it sent.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port, which is read back when callbackUrl is built.
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/notify", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 sends the status code with no response body.
            exchange.sendResponseHeaders(backendUp ? 200 : 503, -1);
            exchange.close();
        });
        backend.start();
        callbackUrl = "http://127.0.0.1:" + backend.getAddress().getPort() + "/notify";
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        billing = new GoogleBilling();
        billing.initial(unity, true);
    }

    @After
    public void tearDown() {
        backend.stop(0);
    }

    /**
     * pay only starts an activity, so the intent is taken from the shadow and
     * GoogleBillingActivity is created with it; creating it runs the purchase flow. The activity
     * is returned so tests can check that it finished.
     */
    private Activity buy(String product, String user, String callbackClass) {
        billing.pay(callbackUrl, product, user, callbackClass, "OnGooglePay");
        Intent started = shadowOf(unity).getNextStartedActivity();
        return Robolectric.buildActivity(GoogleBillingActivity.class, started).create().get();
    }

    /** The "data=…&sign=…" that Unity received. */
    private String paidResponse() throws InterruptedException {
        // The regex requires the form Class.Method(argument) and keeps everything from "data="
        // through a non-empty sign value.
        Matcher message = Pattern.compile("PayManager\\.OnGooglePay\\((data=.*&sign=.+)\\)").matcher(UnityMessages.await(1));
        assertTrue(message.matches());
        return message.group(1);
    }

    /**
     * The default is "", so an empty queue and one that was never saved read the same.
     */
    private String savedQueue() {
        return unity.getSharedPreferences(OrderNotificationHandler.MIHOYO_SHARED_PREF, Context.MODE_PRIVATE)
                .getString(OrderNotificationHandler.MIHOYO_NOTIFICATIONS, "");
    }

    /**
     * A fresh helper sees the same purchases because the stub keeps the owned products in a static
     * map.
     */
    private boolean owned(String product) {
        boolean[] owned = new boolean[1];
        new IabHelper(unity, "").queryInventoryAsync((result, inventory) -> owned[0] = inventory.hasPurchase(product));
        return owned[0];
    }

    @Test
    public void purchaseReachesUnityAndBackendAndIsConsumed() throws Exception {
        IabHelper.allowNextPurchase();
        Activity billingActivity = buy("crystal_60", "user42", "PayManager");

        String response = paidResponse();
        // substring(5) skips "data="; for "data=%7B%22productId%22…&sign=…", the decoded text
        // starts with {"productId".
        String purchaseJson = URLDecoder.decode(response.substring(5, response.indexOf("&sign=")), "UTF-8");
        assertTrue(purchaseJson, purchaseJson.contains("crystal_60") && purchaseJson.contains("user42"));
        assertFalse(owned("crystal_60"));
        // There is exactly one request, and its query string is exactly the text that Unity
        // received.
        assertEquals(List.of("GET /notify?" + response), received);
        assertEquals("", savedQueue());
        assertTrue(billingActivity.isFinishing());
    }

    @Test
    public void unpaidPurchaseTellsNobody() {
        // Without allowNextPurchase the purchase fails, so nothing reaches Unity or the backend,
        // yet the activity still finishes.
        Activity billingActivity = buy("crystal_60", "user42", "PayManager");

        assertEquals(List.of(), UnityMessages.all());
        assertEquals(List.of(), received);
        assertTrue(billingActivity.isFinishing());
    }

    @Test
    public void ownedProductIsConsumedBeforeItIsBought() throws Exception {
        // Buying an owned sku makes the stub answer "already owned", so a successful purchase for
        // user42 shows that the earlier purchase was consumed first.
        IabHelper.addOwnedProduct("crystal_60", "earlierUser");
        IabHelper.allowNextPurchase();
        buy("crystal_60", "user42", "PayManager");

        assertTrue(paidResponse().contains("user42"));
        assertFalse(owned("crystal_60"));
    }

    @Test
    public void intentWithoutExtrasFinishesAtOnce() {
        Activity billingActivity = Robolectric.buildActivity(GoogleBillingActivity.class, new Intent()).create().get();

        assertTrue(billingActivity.isFinishing());
        assertEquals(List.of(), UnityMessages.all());
    }

    @Test
    public void notificationStaysSavedWhileBackendIsDownAndIsSentByLaterInitial() throws Exception {
        // The backend answers 503 from here on, so the notification is not accepted.
        backendUp = false;
        IabHelper.allowNextPurchase();
        buy("crystal_60", "user42", "PayManager");
        String notification = "/notify?" + paidResponse();
        assertEquals(List.of("GET " + notification), received);
        assertTrue(savedQueue().contains(notification));

        backendUp = true;
        // A later initial call with false resends the saved notification; the last request matches
        // it and the queue ends up empty.
        new GoogleBilling().initial(unity, false);

        assertEquals("GET " + notification, received.get(received.size() - 1));
        assertEquals("", savedQueue());
    }

    @Test
    public void emptyCallbackClassStillBuysWithoutUnityMessage() {
        IabHelper.allowNextPurchase();
        // With an empty callback class, Unity gets no message, but the backend is still notified
        // once and the product is consumed.
        buy("crystal_60", "user42", "");

        assertEquals(List.of(), UnityMessages.all());
        assertEquals(1, received.size());
        assertFalse(owned("crystal_60"));
    }
}
