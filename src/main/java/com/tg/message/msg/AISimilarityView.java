/*
 * Builds a vertical column in code: a list of similarity rows driven by an AISimilarityAdapter,
 * then a text link that callers reach through getInaccurate to act on it. The list field tracks
 * the beans last given to the adapter, so setName can write links into them.
 */
package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.adapter.AISimilarityAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The birds an AI message may show, each with its similarity, and the "inaccurate" link. */
public class AISimilarityView extends LinearLayout {
    private final AISimilarityAdapter adapter;
    private final TextView inaccurate;
    /**
     * Starts empty and is handed to the adapter at construction; setSimilarityList replaces this
     * reference.
     */
    private List<SimilarityBean> list = new ArrayList<>();

    public AISimilarityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AISimilarityAdapter(list, context);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
        inaccurate = new TextView(context);
        inaccurate.setText(com.welveto.custom.R.string.message_similarity_inaccurate);
        addView(inaccurate);
    }

    public TextView getInaccurate() {
        return inaccurate;
    }

    public void setSimilarityList(List<SimilarityBean> beans) {
        list = beans;
        adapter.setList(beans);
    }

    /** Each bird's wikipedia link, by name. */
    public void setName(Map<String, String> wikiUrls) {
        if (wikiUrls == null) {
            return;
        }
        // If no list has been set yet, the loop runs over the empty starting list and changes
        // nothing; a name missing from the map gets a null link.
        for (SimilarityBean bean : list) {
            bean.setWikipedia(wikiUrls.get(bean.getName()));
        }
        adapter.setList(list);
    }
}
