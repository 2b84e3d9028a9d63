/*
 * Tests the help screen against a local CloudServer. Unlike the other tests, setUp takes a session
 * token straight from the server state instead of going through the login helper. The test waits
 * for the question list to fill from the server and opens the first answer from the captured
 * intent. It then opens feedback from the submit button, sends a text and reads it back from the
 * server's feedback settings for the account.
 */
package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.module.AppModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Help: the questions come from the server, an answer opens, and feedback reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpAndFeedbackActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        server = new CloudServer().start();
        server.state().register("ann@example.com", "secret123");
        // The token from the server's login goes straight to the HTTP layer, so requests carry a
        // session without a login screen or callback.
        HttpConfigurations.getInstance().setUserToken(server.state().login("ann@example.com", "secret123"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 s, idling the main looper so server replies reach the views. It returns
     * without failing on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void questionsShowAndFeedbackIsSent() throws Exception {
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        LinearLayout faq = help.findViewById(R.id.usuallayout);
        // The FAQ rows are added after a network reply, so the list starts out empty.
        await(() -> faq.getChildCount() > 0);
        assertEquals("How do I add a camera?", ((TextView) faq.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        // Exactly one question type is expected from the server's data.
        assertEquals(1, ((LinearLayout) help.findViewById(R.id.typelayout)).getChildCount());

        faq.getChildAt(0).performClick();
        // Robolectric only records activity starts, so each next screen is built from the captured
        // intent.
        Intent answer = shadowOf(help).getNextStartedActivity();
        QuestionAnswerActivity qa = Robolectric.buildActivity(QuestionAnswerActivity.class, answer).setup().get();
        assertTrue(((TextView) qa.findViewById(R.id.tv_answer)).getText().toString().startsWith("Tap +"));

        help.findViewById(R.id.btn_help_feedback_submit).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("Feedback", ((TextView) feedback.findViewById(R.id.device_name)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("The live view stutters");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        await(feedback::isFinishing);
        // Feedback is stored per account as a list of maps, and the first entry is the one just
        // sent.
        List<?> sent = (List<?>) server.state().settings("feedback").get("ann@example.com");
        assertEquals("The live view stutters", ((Map<?, ?>) sent.get(0)).get("content"));
    }
}
