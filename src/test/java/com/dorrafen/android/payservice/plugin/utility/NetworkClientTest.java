/*
 * Runs the plug-in's requests through the shared client that PayApi.getClient() returns, against a
 * PayGateway on the configured local ports, under Robolectric. Before each test the gateway is
 * started, the link from the previous test is given time to close, and the client connects again.
 * Each request passes a Reply, and await drains the main looper until the reply's onResult has
 * run. One test also round-trips a frame through PacketRequest without any socket.
 */
package com.dorrafen.android.payservice.plugin.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.net.client.core.connection.api.BaseConnection;
import com.net.client.core.connection.error.ErrorMessages;
import com.net.client.core.connection.request.ConnectionRequest;
import com.net.client.core.connection.request.PacketRequest;
import com.net.client.model.request.entity.payload.RequestPayload;
import com.sdk.core.data.factory.impl.dataset.PayloadFactory;
import com.sdk.core.net.client.request.RequestFactory;

import gateway.PayGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PayApi's requests through the real connection to the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private PayGateway gateway = new PayGateway();

    /**
     * Keeps the last ConnectionRequest handed to onResult; null means no reply has arrived yet,
     * which is the condition await polls on.
     */
    static class Reply extends CallbackHandler {
        ConnectionRequest result;

        @Override
        protected void onResult(ConnectionRequest result) {
            this.result = result;
        }
    }

    /**
     * Runs up to 250 rounds of idling the main looper and then sleeping 20 ms, so a callback
     * posted to the main thread gets delivered within about 5 seconds. If no reply has arrived by
     * then, the test fails with "no reply".
     */
    private static ConnectionRequest await(Reply reply) throws InterruptedException {
        for (int i = 0; i < 250 && reply.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no reply", reply.result);
        return reply.result;
    }

    private static BaseConnection link() throws Exception {
        return (BaseConnection) PayApi.getClient();
    }

    /**
     * Waits up to 100 × 20 ms = 2 s for the client's channel to report closed. If it is still open
     * after that, the method returns without failing.
     */
    private static void awaitClosed() throws Exception {
        for (int i = 0; i < 100 && link().channel.isOpen(); i++) {
            Thread.sleep(20);
        }
    }

    @Before
    public void start() throws Exception {
        gateway.start();
        // Gives the link dropped by the previous test's stop time to close before connect is
        // called again.
        awaitClosed();
        PayApi.getClient().connect();
    }

    @After
    public void stop() throws Exception {
        gateway.stop();
        awaitClosed();
    }

    @Test
    public void requestsAndRepliesTravelWhole() throws Exception {
        Reply cities = new Reply();
        PayApi.queryCities("330000", cities);
        ConnectionRequest reply = await(cities);
        assertEquals(502, reply.getFunctionId());
        assertEquals(101, reply.getMessageType());
        assertEquals(0, reply.getErrorNo());
        RequestPayload rows = reply.getPayload();
        assertTrue(rows.getRowCount() > 1);
        rows.setCurrentRow(2);
        assertNotNull(rows.getString("cityName"));

        Reply login = new Reply();
        PayApi.login("13900000000", "x", "0000", "none", "2088001", login);
        reply = await(login);
        assertEquals(200, reply.getFunctionId());
        assertTrue(reply.getErrorNo() != 0);
        assertFalse(reply.getErrorInfo().isEmpty());

        // the frame keeps an empty column name and a null value, as PayApi puts them
        ConnectionRequest sign = RequestFactory.create(101, 415);
        // A null value and an empty column name are put into the payload. The frame is then
        // encoded, read back and parsed, and the test checks that both columns come through
        // unchanged.
        RequestPayload payload = PayloadFactory.getInstance().createPayload();
        payload.putValue("payId", null);
        payload.putValue("", "123");
        sign.setPayload(payload);
        RequestPayload read = PacketRequest.parse(PacketRequest.readFrame(new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(((PacketRequest) sign).toFrame())))).getPayload();
        assertEquals(2, read.getColumnCount());
        assertNull(read.getString("payId"));
        assertEquals("123", read.getString(""));
    }

    @Test
    public void aRequestToAGatewayThatIsDownComesBackWithTheErrorText() throws Exception {
        // With the gateway stopped and the link closed, the request cannot be sent. The reply then
        // carries a negative error number, and its text equals ErrorMessages.describeError of that
        // number.
        gateway.stop();
        awaitClosed();
        Reply reply = new Reply();
        PayApi.queryTrade("T1", "2088001", reply);
        assertTrue(await(reply).getErrorNo() < 0);
        assertEquals(ErrorMessages.describeError(reply.result.getErrorNo()), reply.result.getErrorInfo());
    }

    @Test
    public void aConnectivityBroadcastReconnectsADroppedLink() throws Exception {
        gateway.stop();
        awaitClosed();
        // A new PayGateway is created and started on the same ports.
        gateway = new PayGateway();
        gateway.start();
        // Sends the connectivity broadcast and idles the main looper so the receiver runs. The
        // channel is expected to be open again right after that, before any request is made.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(link().channel.isOpen());
        Reply reply = new Reply();
        PayApi.queryProvinces("2088001", reply);
        assertEquals(0, await(reply).getErrorNo());
    }
}
