/*
 * Turns plain or HTML text into text with tappable ranges. getClickableSpan scans the text left to
 * right for up to two bracket pairs and attaches a span to each, so the first pair opens one
 * agreement page and the second the other. getClickableSpanForMessage makes the whole text a
 * single link without underline. getClickableHtml copies an HTML Spanned and swaps each URLSpan
 * for a span that starts a browser intent itself, so a missing browser is logged rather than
 * thrown.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.tg.appcommon.router.TGBusiness;

/**
 * Makes parts of a text tappable. In a protocol text the parts in brackets (《》, 【】, [] or “”)
 * are the links: the first opens the user agreement, the second the privacy policy.
 */
public class ClickableSpanHelper {
    private static final String TAG = "ClickableSpanHelper";
    /** getAgreementForWebView's page numbers: 1 the user agreement, 0 the privacy policy. */
    private static final int[] PAGES = {1, 0};
    private static final String OPEN = "《【[“";
    private static final String CLOSE = "》】]”";

    /** The protocol text with its bracketed parts opening the agreement pages. */
    public static CharSequence getClickableSpan(String text, Activity activity) {
        // A null text becomes empty, which finds no opener and returns a text with no spans.
        SpannableString span = new SpannableString(text == null ? "" : text);
        int link = 0;
        int from = 0;
        // At most PAGES.length links are made; any further bracket pairs stay plain text.
        while (link < PAGES.length) {
            int start = -1;
            int kind = -1;
            // Stops at the first opener after from; kind then holds its index in OPEN, which
            // selects the closer to look for.
            for (int i = from; i < span.length() && start < 0; i++) {
                kind = OPEN.indexOf(span.charAt(i));
                if (kind >= 0) {
                    start = i;
                }
            }
            if (start < 0) {
                break;
            }
            // Only the matching closer ends the link: in "【a》b】" the link runs from 【 to the final
            // 】, and a stray 》 is ignored.
            int end = span.toString().indexOf(CLOSE.charAt(kind), start + 1);
            if (end < 0) {
                break;
            }
            final int page = PAGES[link];
            // The span covers both brackets (end + 1). For "Read 《Terms》 and 《Privacy》" the first
            // link is 5..12 and opens page 1, and the second opens page 0.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    TGLog.i(TAG, "[getClickableSpan] open page " + page);
                    TGBusiness.getLoginModule().getAgreementForWebView(activity, page);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            link++;
            // The next search starts after this closer, so a later link never overlaps an earlier
            // one.
            from = end + 1;
        }
        return span;
    }

    /** The whole text as one link that calls the listener. */
    public static CharSequence getClickableSpanForMessage(String text, View.OnClickListener listener) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the base draw state but removes the underline that
                // ClickableSpan adds by default.
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The HTML text with each link opened by the phone's browser, never crashing when none is there. */
    public static CharSequence getClickableHtml(Context context, Spanned html) {
        if (html == null) {
            return "";
        }
        // A builder is used because the given Spanned may be immutable, and spans have to be
        // removed and added.
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        for (URLSpan urlSpan : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            // The URLSpan is removed before the replacement is added at the same start, end and
            // flags; otherwise both would handle the tap.
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Any failure to start the intent, such as no app for the link, is logged and
                    // the tap does nothing.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        TGLog.e(TAG, "[getClickableHtml] cannot open " + url + ": " + e);
                    }
                }
            }, start, end, flags);
        }
        return builder;
    }
}
