/*
 * Shows doorbell event messages as RecyclerView rows: each MessageDataBean item becomes a preview
 * image with its tag text, a time and a relative date label. getItemCount and getItemViewType
 * together decide which rows exist: isEnd adds one trailing end row after the data, and missing
 * data yields a single empty row. Orientation chooses card layouts in portrait and plain layouts
 * otherwise, and it is read when holders are created, so setOrientation must come first. Page and
 * load-more flags are only stored for the owner.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.appcommon.android.FontUtil;
import com.tg.data.http.entity.MessageDataBean;

import java.util.List;

public class DeviceListDoorBellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; the owner can grow it while paging and read it back through getData.
     */
    protected List<MessageDataBean.ItemsBean> mData;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder exists;
     * date labels and image loading depend on it.
     */
    protected Context mContext;
    protected DeviceAdapter.OnItemClickListener onItemClickListener;
    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT; any other value, including the default 0,
     * selects the non-card layouts.
     */
    protected int mOrientation;
    protected int mRotation = 0;//旋转角度
    /**
     * When true, one row past the data is counted; it renders as the end view, or as the empty
     * view when there is no data.
     */
    protected boolean isEnd;

    protected static final int DEVICE_ITEM_TYPE_DOORBELL = 1;
    protected static final int DEVICE_ITEM_TYPE_DOORBELL_EMPTY = 2;
    protected static final int DEVICE_ITEM_TYPE_DOORBELL_END = 3;

    /**
     * Stored for the owner; row counting here does not read it.
     */
    private boolean loadMore;

    private int page;

    public DeviceListDoorBellAdapter(List<MessageDataBean.ItemsBean> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Layouts are inflated with a null parent, so their root XML layout params are dropped;
        // the end holder sets its own params, and the other rows get the LayoutManager's default
        // ones.
        if(viewType == DEVICE_ITEM_TYPE_DOORBELL){
            @LayoutRes int layoutRes = R.layout.layout_device_list_doorbell_item;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutRes = R.layout.layout_device_list_doorbell_item_card;
            }
            View view = LayoutInflater.from(mContext).inflate(layoutRes, null);

            return new DoorBellItemViewHolder(view);
        } else if (viewType == DEVICE_ITEM_TYPE_DOORBELL_END) {
            @LayoutRes int layoutRes = R.layout.layout_device_list_doorbell_item_end;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutRes = R.layout.layout_device_list_doorbell_item_end_card;
            }
            View view = LayoutInflater.from(mContext).inflate(layoutRes, null);

            return new EndViewHolder(view);
        } else {
            @LayoutRes int layoutRes = R.layout.layout_device_list_doorbell_item_empty;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutRes = R.layout.layout_device_list_doorbell_item_empty_card;
            }
            View view = LayoutInflater.from(mContext).inflate(layoutRes, null);

            return new EmptyViewHolder(view);
        }
    }

    private void setMatchParentLayout(View view){
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        // With data, positions inside the list are events and the one past it is the end row. Null
        // or empty data makes every row the empty type. For example, 5 items with isEnd give a
        // count of 6, positions 0 to 4 as events and 5 as the end row.
        if(mData != null && mData.size() > 0 ){
            if(position < mData.size()){
                return DEVICE_ITEM_TYPE_DOORBELL;
            }

            return DEVICE_ITEM_TYPE_DOORBELL_END;
        }

        return DEVICE_ITEM_TYPE_DOORBELL_EMPTY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only real data positions bind; end and empty rows show static layout content.
        if(mData == null || position >= mData.size()){
            return;
        }

        MessageDataBean.ItemsBean itemsBean = mData.get(position);

        if (holder instanceof DoorBellItemViewHolder) {
            DoorBellItemViewHolder viewHolder = (DoorBellItemViewHolder) holder;
            // The preview loads asynchronously; an empty path shows the default event background.
            loadPreviewImage(viewHolder.previewImage, itemsBean.getImage_path());
            viewHolder.tagView.setText(itemsBean.getTag_msg());

            // start_time is expected in the shape yyyy-MM-dd HH:mm…, where characters 11 to 15
            // give HH:mm and 0 to 9 give the date; a shorter string throws.
            String time = itemsBean.getStart_time().substring(11, 16);

            viewHolder.timeView.setText(time);
            viewHolder.timeView.setTypeface(FontUtil.getMedium());

            String date = itemsBean.getStart_time().substring(0, 10);
            String showDate = date;
            String today = DateUtil.getTodayDate();

            // This is a plain string comparison, so the today and yesterday labels appear only
            // when DateUtil returns the same yyyy-MM-dd form. Otherwise substring(5) with dashes
            // replaced turns yyyy-MM-dd into MM.dd.
            if(TextUtils.equals(date, today)){
                showDate = mContext.getResources().getString(R.string.doorbell_today);
            } else if(TextUtils.equals(date, DateUtil.getYesterdayDate())){
                showDate = mContext.getResources().getString(R.string.doorbell_yesterday);
            }  else {
                showDate = date.substring(5).replace("-",".");
            }

            viewHolder.dateView.setText(showDate);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The click reports the position captured at bind time together with the
                        // doorbell type, not the item itself.
                        onItemClickListener.onItemClick(position, DEVICE_ITEM_TYPE_DOORBELL);
                    }
                }
            });
        }

    }

    /**
     * Caches the decoded resource on disk, skips animation and requests a half-size thumbnail
     * first. Loading into the image view replaces any earlier request for it, and a failed load
     * leaves the placeholder shown.
     */
    private void loadPreviewImage(ImageView imageView, String path){
        if(StringUtils.isEmpty(path)){
            Glide.with(mContext).clear(imageView);
            imageView.setImageResource(R.mipmap.doorbell_event_bg);
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(R.mipmap.doorbell_event_bg);


        Glide.with(mContext)
                .load(path)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 1 in both branches so that the empty row appears. An empty list
        // counts as 0 without isEnd and as 1 with it; in that case position 0 is typed as the
        // empty row.
        int size = 0;

        if(isEnd){
            if(mData != null){
                size = mData.size() + 1;
            } else {
                size = 1;
            }
        } else {
            if(mData != null){
                size = mData.size();
            } else {
                size = 1;
            }
        }

        return size;
    }

    /**
     * In portrait the end row is full width with the fixed doorbell_card_height; otherwise it
     * fills the parent both ways. It reads mContext, which onCreateViewHolder sets before
     * constructing it.
     */
    private class EndViewHolder extends RecyclerView.ViewHolder{

        public EndViewHolder(@NonNull View itemView) {
            super(itemView);

            ViewGroup.MarginLayoutParams layoutParams;

            if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.doorbell_card_height);
            } else {
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            }

            itemView.setLayoutParams(layoutParams);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the four views that onBindViewHolder fills for each event.
     */
    private class DoorBellItemViewHolder extends RecyclerView.ViewHolder{
        ImageView previewImage;
        TextView tagView;
        TextView timeView;
        TextView dateView;

        public DoorBellItemViewHolder(@NonNull View itemView) {
            super(itemView);

            previewImage = itemView.findViewById(R.id.doorbell_list_item_previewiv);
            tagView = itemView.findViewById(R.id.doorbell_list_item_tag);
            timeView = itemView.findViewById(R.id.doorbell_list_item_time);
            dateView = itemView.findViewById(R.id.doorbell_list_item_date);
        }
    }

    public List<MessageDataBean.ItemsBean> getData() {
        return mData;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getPage() {
        return page;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setOnItemClickListener(DeviceAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Affects only holders created afterwards; rows that already exist keep their layout until
     * they are recreated.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Stored only, for the owner's paging; rows do not depend on it.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }
}
