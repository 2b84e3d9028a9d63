/*
 * Checks the static IP check of IPEditText and that its input boxes give an address back only when
 * all four parts are filled in.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The network settings screen sends only what the IP boxes accept as an address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPEditTextTest {

    @Test
    public void validationAcceptsFourOctetsUpTo255() {
        assertTrue(IPEditText.isValidIp("192.168.1.10"));
        assertTrue(IPEditText.isValidIp("0.0.0.0"));
        // Rejected: an octet over 255, three or five parts, an empty part, letters, and null.
        assertFalse(IPEditText.isValidIp("256.1.1.1"));
        assertFalse(IPEditText.isValidIp("1.2.3"));
        assertFalse(IPEditText.isValidIp("1.2.3.4.5"));
        assertFalse(IPEditText.isValidIp("1.2..4"));
        assertFalse(IPEditText.isValidIp("a.b.c.d"));
        assertFalse(IPEditText.isValidIp(null));
    }

    @Test
    public void boxesGiveBackTheAddressOnlyWhenComplete() {
        IPEditText edit = new IPEditText(ApplicationProvider.getApplicationContext());
        // A one-element array lets the lambda increment a counter even though captured locals must
        // be effectively final.
        int[] changes = {0};
        edit.setIpEditTextWatcher(() -> changes[0]++);
        edit.setIpText("10.0.0.1");
        assertEquals("10.0.0.1", edit.getIpText());
        assertTrue(changes[0] > 0);
        // An incomplete address yields an empty string, not a partial one.
        edit.setIpText("10.0.0");
        assertEquals("", edit.getIpText());
    }
}
