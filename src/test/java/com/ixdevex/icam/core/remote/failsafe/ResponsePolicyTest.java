/*
 * Checks ResponsePolicy, which decides from the declared answer type whether it handles a failed
 * call. For calls it handles, it builds the fallback Resp from an HTTP code, a message and the raw
 * error body. Two fallback cases are traced: a body that parses as JSON and one that does not.
 */
package com.ixdevex.icam.core.remote.failsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirolin.core.data.structure.Resp;
import com.squareup.moshi.Types;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;

/** A failed backend call answering a Resp becomes an unsuccessful Resp with the best code and message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponsePolicyTest {
    private final ResponsePolicy policy = new ResponsePolicy();
    /**
     * Resp<String> built with Moshi's Types, the kind of Type a Retrofit method's return would
     * carry.
     */
    private final Type respOfString = Types.newParameterizedType(Resp.class, String.class);

    @Test
    public void guardsOnlyRespAnswers() {
        assertTrue(policy.accepts(respOfString));
        // A plain String answer is refused, so only Resp-typed calls get a fallback.
        assertFalse(policy.accepts(String.class));
    }

    @Test
    public void serverCodeInTheErrorBodyWinsOverTheHttpOne() {
        // The JSON body carries code 4031 and "token expired", which take the place of HTTP 500
        // and "Server Error".
        Resp<?> fromBody = (Resp<?>) policy.fallback(respOfString, 500, "Server Error",
                "{\"code\":4031,\"message\":\"token expired\"}");
        assertFalse(fromBody.getSuccess());
        assertEquals(Integer.valueOf(4031), fromBody.getCode());
        assertEquals("token expired", fromBody.getMessage());

        // "<html>" is not JSON, so the fallback keeps the given code -1 and the message "timeout".
        Resp<?> noAnswer = (Resp<?>) policy.fallback(respOfString, -1, "timeout", "<html>");
        assertEquals(Integer.valueOf(-1), noAnswer.getCode());
        assertEquals("timeout", noAnswer.getMessage());
    }
}
