/*
 * Builds a help screen from one server response: a flat list of frequent questions and a set of
 * named question groups, where each row opens a detail activity. onCreate sets the layout and
 * binds the two containers in initView. It then reads two localized titles and only after that
 * calls loadFeedbackList, because those titles are the keys looked up in the response. If the
 * response cannot be rendered with these keys, the rows added so far are removed, the keys are
 * switched to the other language's fixed titles, and the list is loaded again. The static helpers
 * give the anonymous callbacks access to the instance state.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.R;
import com.welveto.custom.base.FeedBackInfo;
import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpAndFeedbackActivity extends BaseActivity {

    /**
     * Containers for the group rows and the frequent-question rows. Both are bound in initView and
     * must be set before a response arrives, since rows are appended to them.
     */
    LinearLayout typelayout;
    LinearLayout usuallayout;

    /**
     * Keys into the response object: faqTitle selects the question array and typeTitle selects the
     * group object. They start as localized strings and may be overwritten by the fallback in
     * loadFeedbackList.
     */
    public String faqTitle;
    public String typeTitle;

    private void initData() {
        loadFeedbackList();
    }

    @Override
    public void initView() {
        ((TextView)findViewById(com.tg.app.R.id.tv_help_feedback_title)).setText(com.welveto.custom.R.string.help_feedback);
        ((ImageButton)findViewById(com.tg.app.R.id.back_toolbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {HelpAndFeedbackActivity.this.finish();}

        });


        TextView question = new TextView(this);
        question.setText(com.welveto.custom.R.string.faq);
        question.setPadding(18, 18, 18, 18);
        question.setTextColor(Color.parseColor("#838385"));

        usuallayout = (LinearLayout)findViewById(com.tg.app.R.id.usuallayout);

        typelayout = (LinearLayout)findViewById(com.tg.app.R.id.typelayout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(com.tg.app.R.layout.activity_help_feedback);

        hideActionBar();

        initView();

        // The titles must be assigned before initData, because loadFeedbackList reads them as keys
        // when the response arrives.
        faqTitle = getString(com.welveto.custom.R.string.application_base);
        typeTitle = getString(com.welveto.custom.R.string.account_problem);

        initData();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Opens the feedback form; the View argument is not read.
     */
    public void doSubmit(View view) {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    public final void loadFeedbackList() {

        // Shows the loading indicator, which hideLoading in onFinish clears.
        showLoading();

        HashMap<String, String> requestMap = new HashMap<>();

        // The request runs on the IO scheduler and the callbacks run on the main thread, so
        // onSuccess can work with views.
        TGHttp.getInstance().getFeedbackList(requestMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<Object>() {
                    // Errors are ignored here: no rows are shown and no fallback is tried.
                    @Override
                    public void onOtherError(String error) {

                    }

                    @Override
                    public void onSuccess(Object result) {

                       try {
                           // The result is serialized with fastjson and reparsed with org.json so
                           // the keys can be probed with the opt methods. These return null
                           // instead of throwing when a key is missing or holds another type.
                           String string = JSON.toJSONString(result);

                           JSONObject jsonObject = new JSONObject(string);

                           final JSONArray usualArray = jsonObject.optJSONArray(faqTitle);

                           final JSONObject typeGroups = jsonObject.optJSONObject(typeTitle);

                           // This already runs on the main thread, so runOnUiThread executes the
                           // block at once.
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   // Child counts are taken before rows are added, so a failure
                                   // partway through removes exactly the rows this attempt added
                                   // and keeps any that were there before.
                                   int usualCount = usuallayout.getChildCount();
                                   int typeCount = typelayout.getChildCount();
                                   try {
                                       // A null array or object from a missing key makes these
                                       // calls throw NullPointerException, which lands in the
                                       // catch below and triggers the language fallback.
                                       setUsualQuestions(HelpAndFeedbackActivity.this, usualArray);
                                       setTypeGroups(HelpAndFeedbackActivity.this, typeGroups);
                                   }catch (Exception e) {
                                       usuallayout.removeViews(usualCount, usuallayout.getChildCount() - usualCount);
                                       typelayout.removeViews(typeCount, typelayout.getChildCount() - typeCount);
                                       // Trace: on a first failure the titles become the fallback
                                       // pair and differ from the saved ones, so the list reloads.
                                       // If the reload fails too, the same pair is set again,
                                       // nothing changes, and loading stops, so there is at most
                                       // one retry.
                                       String oldFaq = faqTitle;
                                       String oldType = typeTitle;
                                       // retry with the titles of the other language as keys
                                       if (LanguageUtils.isZh(HelpAndFeedbackActivity.this)) {
                                           setFaqTitle(HelpAndFeedbackActivity.this, "FAQ");
                                           setTypeTitle(HelpAndFeedbackActivity.this, "Problem classification");
                                       } else {
                                           setFaqTitle(HelpAndFeedbackActivity.this, "常见问题");
                                           setTypeTitle(HelpAndFeedbackActivity.this, "问题分类");
                                       }

                                       // Reloads the list so the swapped keys are used, unless the keys were already swapped.
                                       if (!oldFaq.equals(faqTitle) || !oldType.equals(typeTitle)) {
                                           invokeInitData(HelpAndFeedbackActivity.this);
                                       }
                                   } catch (Throwable e) {
                                       // Throwables that are not Exceptions, such as Errors, are
                                       // rethrown unchanged.
                                       throw e;
                                   }

                               }
                           });


                       } catch (JSONException e) {
                           // A parse failure is only logged; no rows are added and no fallback
                           // happens.
                           e.printStackTrace();
                       }

                    }

                    @Override
                    public void onResponseError(int code, String error) {

                    }

                    @Override
                    public void onFinish() {
                        hideLoading();

                    }
                });


    }


    /**
     * Appends one clickable row per array element, in array order. Each element is read as a
     * string and parsed by fastjson into a FeedBackInfo, and its row opens QuestionAnswerActivity
     * with the FAQ title and that info. A null array throws on length().
     */
    public final void addUsualQuestions(JSONArray usualArray) {

        for (int i = 0; i < usualArray.length(); i++) {

            final FeedBackInfo info = JSON.parseObject(usualArray.optString(i), FeedBackInfo.class);

           RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(com.tg.app.R.layout.layout_question_item,null);

            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTxt = (TextView) relativeLayout.findViewById(com.tg.app.R.id.tv);

            titleTxt.setText(info.getTitle());

            usuallayout.addView(relativeLayout);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent qaIntent = new Intent(HelpAndFeedbackActivity.this, QuestionAnswerActivity.class);
                    qaIntent.putExtra("key_title", getString(com.welveto.custom.R.string.faq));
                    qaIntent.putExtra("key_feedinfo", info);

                    startActivity(qaIntent);
                }
            });


        }

    }

    /**
     * Adds one row per key of the group object, titled with the key, in the order the iterator
     * yields the keys. Each key's elements are parsed into FeedBackInfo objects when the row is
     * built, and a click passes the key and that list to QuestionTypeActivity.
     */
    public final void addTypeGroups(JSONObject typeGroups) {



        Iterator types = typeGroups.keys();
        while(types.hasNext()) {

            final RelativeLayout group = (RelativeLayout) LayoutInflater.from(this).inflate(com.tg.app.R.layout.layout_question_item,null);
            group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTxt = (TextView) group.findViewById(com.tg.app.R.id.tv);

            final String type = types.next().toString();

            titleTxt.setText(type);

            // The row is added before its array is read. If the value is not an array,
            // optJSONArray returns null, length() throws, and the row stays behind until
            // loadFeedbackList removes it using the saved child counts.
            typelayout.addView(group);

            final JSONArray jsonArray = typeGroups.optJSONArray(type);
            final ArrayList<FeedBackInfo> infoList = new ArrayList<>();


            for (int i = 0; i < jsonArray.length(); i++) {
                FeedBackInfo info = JSON.parseObject(jsonArray.optString(i), FeedBackInfo.class);
                infoList.add(info);
            }

            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent typeIntent = new Intent(HelpAndFeedbackActivity.this, QuestionTypeActivity.class);
                    typeIntent.putExtra("key_type", type);
                    typeIntent.putParcelableArrayListExtra("key_feedinfolist", infoList);

                    startActivity(typeIntent);
                }
            });


        }

    }

    public static String getTypeTitle(HelpAndFeedbackActivity activity) {
        return activity.typeTitle;
    }

    /**
     * Reruns the load with whatever titles are current.
     */
    public static void invokeInitData(HelpAndFeedbackActivity activity) {
        activity.initData();
    }

    public static void setTypeGroups(HelpAndFeedbackActivity activity, JSONObject typeGroups) {
        activity.addTypeGroups(typeGroups);
    }

    public static void setUsualQuestions(HelpAndFeedbackActivity activity, JSONArray usualArray) {
        activity.addUsualQuestions(usualArray);
    }

    /**
     * Changing a title changes the key that the next load looks up.
     */
    public static void setTypeTitle(HelpAndFeedbackActivity activity, String title) {
        activity.typeTitle = title;
    }

    public static void setFaqTitle(HelpAndFeedbackActivity activity, String title) {
        activity.faqTitle = title;
    }

    public static String getFaqTitle(HelpAndFeedbackActivity activity) {
        return activity.faqTitle;
    }
}
