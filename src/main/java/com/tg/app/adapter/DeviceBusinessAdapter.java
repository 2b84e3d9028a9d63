/*
 * Feeds a RecyclerView with one device's feature entries. Each DataItem is drawn either from
 * server-supplied ServiceStatusData (an icon URL and a message) or, by its numeric tag, from
 * built-in drawables and strings picked through DeviceHelper and DeviceItemHelper checks on the
 * current DeviceItem. Tag 23 gets its own view type and layout and is painted from the
 * ServiceStatusData passed to setServiceStatusDataForMore. The owner must call setDeviceItem
 * before rows bind, because binding does nothing while it is null. Row clicks go to the single
 * OnItemClickListener along with the bound DataItem.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.dotview.DotTextView;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.noober.background.drawable.DrawableCreator;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.ServiceStatusData;

import java.util.List;

public class DeviceBusinessAdapter extends RecyclerView.Adapter<DeviceBusinessAdapter.BusinessViewHolder> {
    /**
     * Held by reference, not copied, and only read here, so any change the owner makes shows only
     * after a notify call.
     */
    private List<DeviceBusinessActivity.DataItem> dataItems;
    /**
     * Device whose type and purchase fields decide the icons, labels and not-purchased badges of
     * built-in tags; while it is null every bind returns at once.
     */
    private DeviceItem deviceItem;
    /**
     * DEVICE_ITEM_TYPE inflates the standard list item; any other view type, in practice
     * USE_WIFI_ITEM_TYPE, inflates the wifi use service layout.
     */
    protected static final int DEVICE_ITEM_TYPE = 1;
    protected static final int USE_WIFI_ITEM_TYPE = 2;
    /**
     * Styling and text for the tag 23 row only; server-defined rows carry their own
     * ServiceStatusData.
     */
    private ServiceStatusData moreServiceStatusData;

    public DeviceBusinessAdapter(List<DeviceBusinessActivity.DataItem> items) {
        this.dataItems = items;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Passes the row's DataItem to the listener if one is set; clicks that happen before
     * setOnItemClickListener are dropped.
     */
    private void notifyItemClick(DeviceBusinessActivity.DataItem item, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(item);
        }
    }

    /**
     * The bounds check makes a position outside the list fall back to DEVICE_ITEM_TYPE instead of
     * throwing.
     */
    @Override
    public int getItemViewType(int position) {
        // tag 23 is the "more services" entry, shown with the wifi service layout
        if (dataItems != null && position < dataItems.size() && dataItems.get(position).tag == 23) {
            return USE_WIFI_ITEM_TYPE;
        }
        return DEVICE_ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The click listener is not attached either, so rows bound before setDeviceItem stay inert
        // until the owner sets the device and notifies again.
        if (deviceItem == null) {
            return;
        }
        DeviceBusinessActivity.DataItem item = dataItems.get(position);
        // Each bind replaces the listener, so a click always reports the item most recently bound
        // to this holder.
        holder.itemView.setOnClickListener(v -> notifyItemClick(item, v));
        // Server-defined rows skip the tag switch: the icon is loaded by URL through Glide, the
        // label is the server message, and the badge and dot are hidden. If serviceStatusData is
        // null, the row keeps whatever the recycled holder showed.
        if (item.isServerData) {
            ServiceStatusData serviceStatusData = item.serviceStatusData;
            if (serviceStatusData != null) {
                holder.notPurchasedView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
                Glide.with(holder.iconView).load(serviceStatusData.getIcon()).into(holder.iconView);
                holder.nameView.setText(serviceStatusData.getMsg());
            }
            return;
        }

        // The badge is hidden first, and only the cases that find a missing subscription make it
        // visible again; this matters because holders are reused between tags.
        holder.notPurchasedView.setVisibility(View.GONE);
        // A tag with no case keeps the icon and label the recycled holder had.
        switch (item.tag) {
            // Tag 0, messages: passive lock bells end with the lockbell icon and the cloud video
            // label, and passive doorbells with the player icon and the guest message label. All
            // other devices keep the list icon, and the label is chosen for lock bells, for lamps
            // (the generic message label only when isContainsIPCFromUdf is true) or generically.
            case 0:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_msg_list);
                if (DeviceHelper.isPassiveDoorBellDevice(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem)) {
                    holder.iconView.setImageResource(R.drawable.ic_brirolin_global_passive_device_player);
                    if (DeviceHelper.isPassiveLockBell(deviceItem)) {
                        holder.iconView.setImageResource(R.drawable.ic_brirolin_list_passive_device_lockbell);
                        holder.nameView.setText(R.string.text_label_cloud_video);
                    } else {
                        holder.nameView.setText(R.string.txt_guest_message);
                    }
                } else {
                    if (DeviceHelper.isLockBell(deviceItem)) {
                        holder.nameView.setText(R.string.device_function_lock_dell_msg);
                    } else {
                        if (DeviceHelper.isLamp(deviceItem)) {
                            if (DeviceHelper.isContainsIPCFromUdf(deviceItem)) {
                                holder.nameView.setText(R.string.device_function_msg);
                            } else {
                                holder.nameView.setText(R.string.message_lamp);
                            }
                        } else {
                            holder.nameView.setText(R.string.device_function_msg);
                        }
                    }
                }
                break;
            // Tag 1, cloud or VIP. Doorbells, lock bells and bird feeders get the 4G bird feeder
            // entry when either 4G check matches; otherwise they get VIP, which active doorbells
            // switch to cloud video. Other devices always read cloud video. For example,
            // server_bought.server == 0 gives the free icon and no badge, while a null
            // server_bought with a null server_data gives the paid icon plus the badge.
            case 1:
                if (DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
                    if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
                        holder.nameView.setText(R.string.device_4g_birdfeede);
                        holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_list);
                    } else {
                        holder.nameView.setText(R.string.txt_vip);
                        holder.iconView.setImageResource(R.drawable.ic_brirolin_global_vip);
                        if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                            holder.nameView.setText(R.string.text_label_cloud_video);
                            holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_list);
                        }
                    }
                } else {
                    if (deviceItem.server_bought != null && deviceItem.server_bought.server == 0) {
                        holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_free_list);
                    } else {
                        holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_list);
                        if (deviceItem.server_data == null || DeviceItemHelper.isNoScardServer(deviceItem)) {
                            holder.notPurchasedView.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.nameView.setText(R.string.text_label_cloud_video);
                }
                break;
            // Tags 9, 7, 10, 11, 5, 8, 4, 13, 19, 14, 20, 21, 16, 17, 18 and 22 set a fixed icon
            // and label without consulting the device.
            case 9:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_sdcard_video_list);
                holder.nameView.setText(R.string.text_label_sd_card_video);
                break;
            case 7:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_drive_record_list);
                holder.nameView.setText(R.string.device_function_track);
                break;
            case 10:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_electric_fence_list);
                holder.nameView.setText(R.string.device_function_electric_fence);
                break;
            case 11:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_lock_dell_log);
                holder.nameView.setText(R.string.device_function_lock_dell_log);
                break;
            // Tag 12, no-call entry: the label colour comes from lock_dell_no_call_color; lamps
            // get the lamp wording and every other device the lock bell wording.
            case 12:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_no_call_list);
                holder.nameView.setTextColor(ResourcesUtil.getResources().getColor(R.color.lock_dell_no_call_color));
                if (DeviceHelper.isLamp(deviceItem)) {
                    holder.nameView.setText(R.string.device_function_lamp_no_call);
                } else {
                    holder.nameView.setText(R.string.device_function_lock_dell_no_call);
                }
                break;
            case 5:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_share_list);
                holder.nameView.setText(R.string.device_function_share);
                break;
            // Tag 2, AI service: ai_server == 0 selects the red icon with no badge; any other
            // state selects the new icon and shows the badge when ai_server_data is null. The
            // label depends only on isSuperAiService.
            case 2:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_new);
                if (deviceItem.server_bought != null && deviceItem.server_bought.ai_server == 0) {
                    holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_red);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_new);
                    if (deviceItem.ai_server_data == null) {
                        holder.notPurchasedView.setVisibility(View.VISIBLE);
                    }
                }
                if (DeviceItemHelper.isSuperAiService(deviceItem)) {
                    holder.nameView.setText(R.string.device_function_super_ai);
                } else {
                    holder.nameView.setText(R.string.device_function_ai);
                }
                break;
            // Tag 3: lifetime-traffic devices are labelled as cloud video and the rest as 4G, and
            // in both cases the badge depends only on sim_server_data being null.
            case 3:
                if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
                    holder.nameView.setText(R.string.device_card_label_cloud_video);
                    holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_list);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_list);
                    holder.nameView.setText(R.string.device_function_4g);
                }
                if (deviceItem.sim_server_data == null) {
                    holder.notPurchasedView.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_upgrade_list);
                holder.nameView.setText(R.string.device_function_upgrade);
                break;
            case 4:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_setting_list);
                holder.nameView.setText(R.string.device_function_settings);
                break;
            // Tag 6, car service: the badge shows whenever car_server_data is null.
            case 6:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_list);
                holder.nameView.setText(R.string.settings_device_car);
                if (deviceItem.car_server_data == null) {
                    holder.notPurchasedView.setVisibility(View.VISIBLE);
                }
                break;
            case 13:
                holder.iconView.setImageResource(R.drawable.ic_global_study_assistant);
                holder.nameView.setText(R.string.txt_study_assistant);
                break;
            case 19:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_wechat);
                holder.nameView.setText(R.string.wchat_setting);
                break;
            case 14:
                holder.iconView.setImageResource(R.drawable.ic_global_study_assistant_service);
                holder.nameView.setText(R.string.txt_study_assistant_service);
                break;
            case 20:
                holder.iconView.setImageResource(R.drawable.ic_global_study_assistant_service);
                holder.nameView.setText(R.string.settings_homework_photo);
                break;
            // Tag 15, customer service: the dot shows the unread count only when it is above zero.
            // For example, 3 shows the dot reading 3 and 0 hides it. The null check covers layouts
            // where findViewById found no dot_view.
            case 15: {
                int messageCount = DeviceHelper.getCustomerMessageCount(deviceItem);
                holder.iconView.setImageResource(R.drawable.brirolin_global_customer_service);
                if (holder.dotView != null) {
                    holder.dotView.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
                    if (messageCount > 0) {
                        holder.dotView.setTipsCount(messageCount);
                    }
                }
                holder.nameView.setText(R.string.txt_customer_service);
            }
            break;
            case 21:
                holder.iconView.setImageResource(R.drawable.ic_common_live);
                holder.nameView.setText(R.string.device_item_car_local);
                break;
            case 16:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_pic_bird);
                holder.nameView.setText(R.string.pictures_birds);
                break;
            case 17:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_statistics);
                holder.nameView.setText(R.string.statistics_birds);

                break;
            case 18:
                holder.iconView.setImageResource(R.drawable.ic_brirolin_global_icon_msg_list);
                holder.nameView.setText(R.string.device_function_lock_dell_msg);
                break;
            case 22:
                holder.iconView.setImageResource(R.drawable.ic_record_black);
                holder.nameView.setText(R.string.feed_records_button_text);
                break;
            // The tag 23 row is drawn entirely from moreServiceStatusData.
            case 23:
                bindMoreServiceStatus(holder);
                break;
        }
    }


    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
     * layout follows getItemViewType.
     */
    @NonNull
    @Override
    public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType == DEVICE_ITEM_TYPE ?
                R.layout.layout_device_business_list_item : R.layout.layout_device_business_wifi_use_service, parent, false);
        return new BusinessViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataItems == null ? 0 : dataItems.size();
    }

    /**
     * One holder type serves both layouts; a field whose id is missing from the inflated layout
     * stays null, and bindMoreServiceStatus needs wifiUseServiceView to be present.
     */
    class BusinessViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView notPurchasedView;

        DotTextView dotView;

        View wifiUseServiceView;

        public BusinessViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_device_business_list_item_icon);
            nameView = itemView.findViewById(R.id.tv_layout_device_business_list_item_name);
            notPurchasedView = itemView.findViewById(R.id.tv_device_business_list_item_not_purchased);
            dotView = itemView.findViewById(R.id.dot_view);
            wifiUseServiceView = itemView.findViewById(R.id.rl_device_business_wifi_use_service);
        }
    }


    /**
     * Does not notify; the caller must refresh the list before the new device shows.
     */
    public void setDeviceItem(DeviceItem item) {
        this.deviceItem = item;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(DeviceBusinessActivity.DataItem dataItem);
    }

    /**
     * Does not notify; the value is read the next time a tag 23 row binds.
     */
    public void setServiceStatusDataForMore(ServiceStatusData item) {
        this.moreServiceStatusData = item;
    }

    /**
     * The background is a solid colour parsed from the server's bg colour, with 10dp corners
     * converted to pixels; the icon is loaded by URL and the text and its colour also come from
     * the server. When no data has been set, the row keeps its previous content.
     */
    private void bindMoreServiceStatus(@NonNull BusinessViewHolder holder){
        if (moreServiceStatusData != null) {
            Drawable background = new DrawableCreator.Builder()
                    .setSolidColor(ColorUtils.parseColor(moreServiceStatusData.getBgColor())).setCornersRadius(SizeUtils.dp2px(10))
                    .build();
            holder.wifiUseServiceView.setBackground(background);
            moreServiceStatusData.getIcon();
            Glide.with(holder.iconView).load(moreServiceStatusData.getIcon()).into(holder.iconView);
            holder.nameView.setText(moreServiceStatusData.getMsg());
            holder.nameView.setTextColor(ColorUtils.parseColor(moreServiceStatusData.getMsgColor()));
        }
    }
}
