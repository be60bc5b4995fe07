/*
 * Exercises MTApi's transport end to end. A verify-code request is sent, and the code the server
 * recorded for the phone is read back from its store. A login with that code must then answer a
 * JSON user whose userId maps, in the users table, to the same phone. A second test sends a
 * made-up code and expects onFilet rather than onResponse, carrying the server's refusal text. The
 * callbacks arrive asynchronously, so each test writes into an array slot and waits for it to be
 * set before asserting.
 */
package com.renrodex.mytime.http;

import android.app.Activity;

import com.renrodex.mytime.AppTestBase;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The transport, through MTApi against the stand-in server. */
public class TransportTest extends AppTestBase {

    /**
     * A plain Activity, built through its lifecycle, is the context every RenroDexResult here is
     * given.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Slot 0 marks the code request as answered and slot 1 holds the login body; null means no
     * answer yet, which is what the waits poll on.
     */
    private final String[] answer = new String[2];

    @Test
    public void issuedCodeLogsInAndAnswersTheNewUsersId() throws Exception {
        String phone = "13712345678";
        MTApi.getVerifyCode(phone, new RenroDexResult<String>(activity) {
            @Override
            public void onResponse(String response, String stateMessage) {
                answer[0] = "code sent";
            }
        });
        waitFor("the code", () -> answer[0] != null);
        // The client never sees the code. It is read from the server's store by phone number, so
        // the wait above must come first.
        String code = server.store().code(phone);
        assertNotNull(code);

        MTApi.loginUser("CustomerLogin", phone, code, "", "", "", "", "", "", new RenroDexResult<String>(activity) {
            @Override
            public void onResponse(String response, String stateMessage) {
                answer[1] = response;
            }
        });
        waitFor("the login", () -> answer[1] != null);
        JSONObject user = new JSONObject(answer[1]);
        String id = user.getString("userId");
        assertEquals(phone, server.store().get("users", id).get("phone"));
    }

    @Test
    public void wrongCodeReachesOnFiletWithTheServersMessage() {
        final String[] failed = new String[1];
        MTApi.loginUser("CustomerLogin", "13712340000", "000000", "", "", "", "", "", "", new RenroDexResult<String>(activity) {
            @Override
            public void onResponse(String response, String stateMessage) {
                failed[0] = "answered";
            }

            @Override
            public void onFilet(Request request, int status, String message) {
                failed[0] = status + " " + message;
            }
        });
        waitFor("the refusal", () -> failed[0] != null);
        // Either a 200 status or a call to onResponse fails the test; only a non-200 onFilet
        // passes.
        assertEquals(false, failed[0].startsWith("200") || failed[0].equals("answered"));
        assertEquals(true, failed[0].contains("验证码"));
    }
}
