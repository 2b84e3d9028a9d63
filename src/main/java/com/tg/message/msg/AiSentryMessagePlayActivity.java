/*
 * Reads a device and a list of messages from the launching intent and shows them in one vertical
 * list through a SentryMessageViewAdapter. The layout manager checks a flag on every scroll
 * request, so setRecyclerViewScrollable can freeze the list. Resume and pause are passed on to the
 * adapter.
 */
package com.tg.message.msg;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.adapter.SentryMessageViewAdapter;

import java.util.ArrayList;

/**
 * AI sentry messages of a device, each as a full message row (player and info) in one list. The
 * list stops scrolling while a row's player is full screen.
 */
public class AiSentryMessagePlayActivity extends BaseActivity {
    public static final String EXT_EVENT_MESSAGES = "ext_event_messages";

    private SentryMessageViewAdapter adapter;
    private boolean scrollable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tg.message.R.layout.activity_ai_sentry_message_play);
        // initView needs the content view set first, because it looks up the list by id.
        initView();
    }

    @Override
    protected void initView() {
        DeviceItem device = getIntent().getParcelableExtra(MessageDataHolder.EXT_DEVICE);
        ArrayList<MessageDataBean.ItemsBean> messages = getIntent().getParcelableArrayListExtra(EXT_EVENT_MESSAGES);
        RecyclerView list = findViewById(com.tg.message.R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // The flag is read each time the list asks to scroll, so a change to it takes
                // effect on the next drag with no re-layout.
                return scrollable && super.canScrollVertically();
            }
        });
        adapter = new SentryMessageViewAdapter(this, messages, device, 0, list, false);
        list.setAdapter(adapter);
    }

    public void setRecyclerViewScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is made in onCreate, so it exists by the time resume and pause arrive.
        adapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();
    }
}
