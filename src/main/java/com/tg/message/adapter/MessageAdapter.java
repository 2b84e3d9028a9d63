/*
 * Binds a message list where each item is either a date header (data type 2) or an event row with
 * snapshot, device name, time, tag text and an edit-mode checkbox. The layoutType value picks the
 * row layout: 0 gives the normal row, -1 the doorbell row, and any other value the TV-mode row.
 * When layoutType is 1, the row at currentPlayIndex is highlighted. Taps, checkbox clicks and long
 * presses go to OnMessageItemListener with the position and msg_id. Check state is rebuilt on each
 * bind from the caller's selectedList. Snapshots load through Glide into a custom target that
 * crops or rotates them according to stored per-device settings.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import java.util.List;
import java.util.UUID;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageItemViewHolder> {
    private static final String tag = "MessageAdapter";
    Context mContext;
    /**
     * The caller's list is held by reference; changes to it show only after the caller notifies
     * the adapter.
     */
    List<MessageDataBean.ItemsBean> mDatas;
    private OnMessageItemListener listener;
    /**
     * Edit mode controls checkbox visibility, the image margin, what a tap does and whether the
     * play highlight is shown.
     */
    private boolean edit;
    /**
     * Holds the msg_ids of checked rows; this adapter only reads it, during binding.
     */
    private List<String> selectedList;
    private int layoutType = 0; //layout类型，0为普通layout，-1为门铃layout，其他为电视模式layout
    /**
     * Index of the row highlighted as playing; it is used only when layoutType is 1.
     */
    private int currentPlayIndex = 0;

    //开放监听
    public void setOnMessageItemListener(OnMessageItemListener listener) {
        this.listener = listener;
    }

    /**
     * No refresh happens here; the caller must notify the adapter for rows to show or hide
     * checkboxes.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * No refresh happens here either; the new selection appears on rows as they are rebound.
     */
    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
    }

    public MessageAdapter(Context context, List<MessageDataBean.ItemsBean> data) {
        mContext = context;
        mDatas = data;
        this.layoutType = 0;
    }


    public MessageAdapter(Context context, List<MessageDataBean.ItemsBean> data, int layoutType) {
        mContext = context;
        mDatas = data;
        this.layoutType = layoutType;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas == null) {
            return 0;
        }
        //若位置等于数据数量，返回零
        if (position == mDatas.size()) {
            return 0;
        }
        MessageDataBean.ItemsBean data = mDatas.get(position);
        if (data != null) {
            return data.getDataType();
        }
        return 0;
    }

    public void setCurrentPlayIndex(int position) {
        // Every row is rebound so that the old highlight is cleared and the new one is drawn.
        currentPlayIndex = position;
        notifyDataSetChanged();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull MessageItemViewHolder holder, int position) {
        MessageDataBean.ItemsBean data = mDatas.get(position);
        if(mContext == null) {
            return;
        }
        // A background resource of 0 clears the highlight, which recycled holders need when they
        // move off the playing row or edit mode is on.
        if(layoutType == 1 && holder.innerRootView != null){
            holder.innerRootView.setBackgroundResource((position == currentPlayIndex && !edit) ? R.drawable.real_white_rounded_bg : 0);
        }
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // Only the last row gets a 10dp bottom margin; others are set to 0 because recycled
        // holders keep their old margin. Both layouts need an R.id.root view, because this runs
        // before the date branch.
        layoutParams.bottomMargin =
                position == mDatas.size() - 1 ? DimenUtil.dp2px(mContext, 10) : 0;
        holder.rootView.setLayoutParams(layoutParams);

        if (data.getDataType() == 2) {
            // The cast holds because a data type of 2 is also the view type, and for that type
            // onCreateViewHolder always returns a DateViewHolder.
            DateViewHolder dateHolder = (DateViewHolder) holder;
            dateHolder.dateText.setText(data.getMessage());
            return;
        }

        // With no image path the icon is hidden and reset, so a recycled holder does not keep
        // another message's picture.
        if (StringUtils.isEmpty(data.getImage_path())) {
            holder.iconView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.mipmap.message_img_defalut);
            holder.iconView.setTag(R.id.image_load_tag, "");
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            loadImage(holder.iconView, data);
        }

        holder.deviceText.setText(data.getNickname());

        holder.checkBox.setVisibility(edit ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams imageParams =
                (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
        // The right margin switches between 10dp and -33dp, so the image's right edge moves with
        // the checkbox's visibility.
        imageParams.rightMargin =
                edit ? -DimenUtil.dp2px(mContext, 33) : DimenUtil.dp2px(mContext, 10);
        holder.iconView.setLayoutParams(imageParams);

        // Check state is recomputed from selectedList on every bind, because a recycled checkbox
        // keeps whatever state it last had.
        if (selectedList != null && selectedList.contains(data.getMsg_id())) {
            TGLog.i(
                    "TGAdvertLog_NativeAdHelper", "onCheckedChange " + data.getMsg_id());
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Takes the text from index 11 up to the last three characters, so a "yyyy-MM-dd HH:mm:ss"
        // value shows "HH:mm". A string shorter than 14 characters throws.
        holder.timeText.setText(
                data.getStart_time().substring(11, data.getStart_time().length() - 3));

        // The trailing AI icon is cleared first so a recycled row does not keep it; the branch
        // below sets it again when needed.
        holder.messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ViewGroup.LayoutParams textParams = holder.messageText.getLayoutParams();
        textParams.width = holder.messageTextWidth;
        holder.messageText.setLayoutParams(textParams);

        if (!TextUtils.isEmpty(data.getTag_icon())) {
            holder.tagIconView.setImageResource(R.drawable.ic_brirolin_global_icon_unknown);
            Glide.with(mContext)
                    .load(data.getTag_icon())
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.ic_brirolin_global_icon_unknown)
                                    .error(R.drawable.ic_brirolin_global_icon_unknown))
                    .into(holder.tagIconView);
        } else {
            holder.tagIconView.setImageResource(R.drawable.ic_brirolin_global_icon_unknown);
        }

        // The label falls back in order: tag name, then tag message, then a generic unknown-event
        // string.
        if (!TextUtils.isEmpty(data.getTag_name())) {
            holder.messageText.setText(data.getTag_name());
        } else if (!TextUtils.isEmpty(data.getTag_msg())) {
            holder.messageText.setText(data.getTag_msg());
        } else {
            holder.messageText.setText(R.string.message_event_unknown);
        }

        if (data.isIs_ai_tag()) {

            Drawable drawable =
                    ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_list_message);

            holder.messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            // Posting defers the work until after layout, when getLineCount reflects how the text
            // actually wrapped.
            holder.messageText.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // 获取TextView的行数
                            int lineCount = holder.messageText.getLineCount();
                            TGLog.i(
                                    "LineCount",
                                    "TextView的行数是: " + lineCount);

                            // The width is changed only for wrapped text: it is set to the largest
                            // width getLineBounds reports over all lines.
                            if (lineCount > 1) {
                                // 测量文本的宽度
                                Paint paint = holder.messageText.getPaint();
                                final String text = holder.messageText.getText().toString();
                                float wantWidth = paint.measureText(text);
                                TGLog.i(
                                        "LineCount",
                                        "内容宽度: "
                                                + wantWidth
                                                + ", text = "
                                                + text);

                                int maxWidth = 0;
                                Rect bounds = new Rect();
                                for (int i = 0; i < lineCount; i++) {
                                    holder.messageText.getLineBounds(i, bounds);
                                    maxWidth = Math.max(maxWidth, bounds.width());
                                    TGLog.i("LineCount", "内容宽度- " + bounds.width());
                                }

                                ViewGroup.LayoutParams params =
                                        holder.messageText.getLayoutParams();
                                params.width = maxWidth;
                                holder.messageText.setLayoutParams(params);
                            }
                        }
                    });
        } else {
            holder.messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        holder.tagIconView.setVisibility(View.GONE);

        // Handlers are attached again on every bind so that the captured position, data and holder
        // belong to the item now shown.
        holder.itemView.setOnClickListener(v -> handleItemClick(position, holder, data, v));
        holder.checkBox.setOnClickListener(v -> handleCheckClick(position, data, holder, v));
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(holder, position, data, v));
    }

    /**
     * Outside edit mode a tap is a plain click. In edit mode it flips the checkbox by hand and
     * reports the new state.
     */
    private void handleItemClick(int position, MessageItemViewHolder holder, MessageDataBean.ItemsBean data, View v) {
        if (!edit) {
            if (listener != null) {
                listener.onClick(position);
            }
        } else {
            boolean isChecked = !holder.checkBox.isChecked();
            holder.checkBox.setChecked(isChecked);
            if (listener != null) {
                listener.onCheckedChange(position, data.getMsg_id(), isChecked);
            }
        }
    }

    /**
     * The CheckBox has already toggled itself when its click listener runs, so isChecked() here is
     * the new state.
     */
    private void handleCheckClick(int position, MessageDataBean.ItemsBean data, MessageItemViewHolder holder, View v) {
        if (listener != null) {
            listener.onCheckedChange(position, data.getMsg_id(), holder.checkBox.isChecked());
        }
    }

    private boolean handleItemLongClick(MessageItemViewHolder holder, int position, MessageDataBean.ItemsBean data, View v) {
        // A long press outside edit mode reports the row as checked, meant for entering selection.
        // In edit mode it reports the row as unchecked.
        boolean isChecked = !edit;
        holder.checkBox.setChecked(isChecked);
        if (listener != null) {
            listener.onCheckedChange(position, data.getMsg_id(), isChecked);
            listener.onAnyItemLongClick();
        }
        // Returning true consumes the long press, so no click follows when the finger lifts.
        return true;
    }

    private void loadImage(ImageView iv, MessageDataBean.ItemsBean data) {
        if (data == null || StringUtils.isEmpty(data.getImage_path())) {
            iv.setTag(R.id.image_load_tag, "");
            iv.setImageResource(R.mipmap.message_img_defalut);
        } else {
            // Devices flagged in DeviceTypeStorage load the full image path; all others load the
            // thumbnail URL.
            boolean isAdj16v9 = DeviceTypeStorage.readDeviceImageAttrs(mContext, data.getUuid());
            String url = isAdj16v9 ? data.getImage_path() : data.getThumbnail();
            //根据存储的设备旋转角度，来判断是否需要旋转
            int rotation = DeviceTypeStorage.readDeviceRotation(mContext, data.getUuid());
            // The placeholder shows during loading; the error image is used if Glide fails before
            // the target's own failure handler runs.
            RequestOptions requestOptions =
                    new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate()
                            .placeholder(R.mipmap.message_img_defalut)
                            .error(com.tg.message.R.mipmap.message_list_img_error);
            iv.setTag(R.id.image_load_tag, url);
            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.5f)
                    .apply(requestOptions)
                    .into(
                            new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(
                                        @NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                                    if (!StringUtils.equals((String) iv.getTag(R.id.image_load_tag), url)) return;
                                    // Processing order: flagged devices get a 16:9 crop by width.
                                    // Otherwise a nonzero rotation is applied, and at 90 or 270
                                    // degrees the result is also cropped to 5:3. With no flag and
                                    // rotation 0 the image is shown unchanged.
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        Bitmap cropBitmap = null;
                                        if (DeviceTypeStorage.readDeviceImageAttrs(mContext, data.getUuid())) {
                                            cropBitmap = ImageUtils.ImageCropByW(bitmap, false, 16, 9);
                                        } else if (rotation != 0) {
                                            cropBitmap = ImageUtils.adjustPhotoRotation(bitmap, rotation);
                                            if (rotation == 90 || rotation == 270) {
                                                cropBitmap =
                                                        ImageUtils.ImageCropFromRotation(cropBitmap, false, 5, 3);
                                            }
                                        } else {
                                            iv.setImageDrawable(resource);
                                            return;
                                        }
                                        // If a crop helper returns null, the unprocessed drawable
                                        // is shown instead.
                                        if (cropBitmap != null) {
                                            iv.setImageBitmap(cropBitmap);
                                        } else {
                                            iv.setImageDrawable(resource);
                                        }
                                    } else {
                                        iv.setImageDrawable(resource);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    if (!StringUtils.equals((String) iv.getTag(R.id.image_load_tag), url)) return;
                                    iv.setImageResource(R.mipmap.message_list_img_error);
                                }
                            });
        }
    }

    @NonNull
    @Override
    public MessageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_message_item_date, parent, false);
            return new DateViewHolder(view);
        } else {
            // Maps layoutType 0 to the normal row, -1 to the doorbell row, and every other value
            // (such as 1) to the TV-mode row.
            int resId = layoutType == 0 ? R.layout.layout_message_item : layoutType == -1 ? R.layout.layout_message_doorbell_item : R.layout.layout_message_item_tv_mode;
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(resId, parent, false);
            return new MessageItemViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull MessageItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Resetting to the default image keeps a recycled row from briefly showing the previous
        // message's snapshot.
        if (holder.iconView != null) {
            holder.iconView.setTag(R.id.image_load_tag, "");
            holder.iconView.setImageResource(R.mipmap.message_img_defalut);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public interface OnMessageItemListener {
        void onClick(int position);

        /**
         * msgToken receives the item's msg_id.
         */
        void onCheckedChange(int position, String msgToken, boolean isChecked);

        void onAnyItemLongClick();
    }

    /**
     * innerRootView is null in layouts without R.id.inner_root; onBindViewHolder checks it before
     * use.
     */
    static class MessageItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View innerRootView;
        ImageView iconView;
        ImageView tagIconView;
        TextView messageText;
        TextView deviceText;
        TextView timeText;
        CheckBox checkBox;
        int messageTextWidth;

        public MessageItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            innerRootView = itemView.findViewById(R.id.inner_root);
            iconView = itemView.findViewById(R.id.iv);
            tagIconView = itemView.findViewById(R.id.tagiv);
            messageText = itemView.findViewById(R.id.msgtv);
            messageTextWidth = messageText != null ? messageText.getLayoutParams().width : 0;
            deviceText = itemView.findViewById(R.id.devicetv);
            timeText = itemView.findViewById(R.id.timetv);
            checkBox = itemView.findViewById(R.id.message_item_checkbox);
        }
    }

    /**
     * It extends the message holder so the adapter's single holder type covers both rows.
     * Message-row fields are null when the date layout lacks those ids.
     */
    static class DateViewHolder extends MessageItemViewHolder {
        TextView dateText;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * An item of data type 1; it goes through the ordinary message-row path in this adapter.
     */
    public static class ItemsAdBean extends MessageDataBean.ItemsBean {
        public TGNativeAdBean tgNativeAdBean;

        public ItemsAdBean() {
            setDataType(1);
            // A random UUID gives each ad item its own msg_id, so selection and callbacks keyed by
            // id treat every ad separately.
            final String adToken = "TGAdvertLog:" + UUID.randomUUID().toString();
            TGLog.i(
                    "TGAdvertLog_NativeAdHelper",
                    "onBindAdViewHolder: ItemsAdBean.token = " + adToken);
            setMsg_id(adToken);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /** Lock and password notices come with no clip and need no service. */
    public static boolean isFreeMsg(String tag) {
        return "lock_abnormal".equals(tag) || "lock_alarm".equals(tag) || "invalid-acc".equals(tag) || "intrude".equals(tag);
    }
}
