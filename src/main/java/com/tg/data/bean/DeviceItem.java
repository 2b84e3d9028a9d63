/*
 * Holds one device as the server's device list describes it, plus values the app fills in later:
 * battery, service status lists, work order and resolution tags. The same object is an ObjectBox
 * entity and a Parcelable. In ObjectBox, @Transient fields are left out and the service objects
 * are stored as strings through converters. As a Parcelable, the object is written as one fastjson
 * string and parsed back. createBasicDevice turns it into the core Device used for connecting. The
 * resolution-tag setters merge new tags without letting 0 overwrite a known value.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.DeviceNoticeBean;
import com.welveto.custom.base.ServiceBought;
import com.welveto.custom.base.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * A device as the device list gives it (field names are the server's JSON names), with what the
 * app adds to it (battery, service status, work orders, resolution tags). Passed between screens as
 * a Parcelable; devices added on the local network are also kept in ObjectBox.
 */
@Entity
public class DeviceItem implements Parcelable {

    /** Where the service status of a device is shown. */
    public enum ServiceStatusSource {
        DEVICE_CARD, DEVICE_SETTING, DEVICE_MORE
    }

    /**
     * With assignable = true, the object's own id, the server's device id, is stored as the
     * ObjectBox id instead of one the database generates.
     */
    @Id(assignable = true)
    public long id;
    public String uuid;
    public String name;
    public String device_type;
    public String category;
    public String attrs;
    public String ext_attrs;
    public String abilities;
    /**
     * is_online, is_open, is_share, preconnect and oversea are numeric flags; the is... getters
     * treat only 1 as true, so any other value reads as false.
     */
    public int is_online;
    public int is_open;
    public int is_share;
    public int is_upgrade;
    public String update_status;
    public int upgradeStatus;
    public String current_version;
    public String current_version_code;
    public String firmware_id;
    public String timezone;
    public String country;
    public String city;
    public String mode;
    public String gps_model;
    public String p2p_id;
    public String password;
    public String des_key;
    public String tg_relay;
    public String tgwebrtc2;
    public int preconnect;
    public String connectWay;
    public String image_path;
    public long start_time;
    public int notice;
    public int oversea;
    public boolean has_doorlock_pwd;
    public boolean support_wxvoip;
    public boolean show_cloud_video;
    public int disable_card_video;
    public int is_life_long_device;

    // 4G card
    public String iccid;
    public int actived;
    public String spName;
    public String foreign_iccid_notice;

    // battery
    public int qoe;
    public int charging;
    public int low_battery;

    // resolution tags, see DeviceFeature.getFullSize
    public int sdFullTag;
    public int hdFullTag;

    // services
    @Convert(converter = JsonConverters.ServiceInfoConverter.class, dbType = String.class)
    public ServiceInfo server_data;
    @Convert(converter = JsonConverters.ServiceInfoConverter.class, dbType = String.class)
    public ServiceInfo ai_server_data;
    @Convert(converter = JsonConverters.CarServerDataConverter.class, dbType = String.class)
    public CarServerData sim_server_data;
    @Convert(converter = JsonConverters.CarServerDataConverter.class, dbType = String.class)
    public CarServerData car_server_data;
    @Transient
    public ServiceBought server_bought;
    @Transient
    public DeviceNoticeBean device_notice;
    @Transient
    public List<IconEntranceBean> services;
    /**
     * Starts as an empty list, unlike the other lists, but it can still be set to null, which
     * getServiceStatusDataCompat handles.
     */
    @Transient
    public List<ServiceStatusBean> serviceStatusBeans = new ArrayList<>();
    @Transient
    public List<ServiceStatusData> serviceStatusOfDeviceListTop;
    @Transient
    public List<ServiceStatusData> serviceStatusOfDeviceCard;
    public String foreignServiceHook;
    public boolean haveStorage;
    public boolean useServiceIcon;
    public boolean useWifiActivityServiceIcon;
    public boolean suportWechat;

    // customer service work order
    public int orderId;
    public String orderUrl;
    public int unReadCount;
    public boolean showUnRead;

    // video call countdown in seconds, kept by the list
    public long callTime;

    /** An advert placeholder in the device list, not a device. */
    @Transient
    @JSONField(serialize = false, deserialize = false)
    public boolean isAdType;

    public DeviceItem() {
    }

    /** The facts needed to connect to a device. */
    public static Device createBasicDevice(DeviceItem item) {
        // Null in gives null out, so callers must check the result before connecting.
        if (item == null) {
            return null;
        }
        // Only these connection facts are copied; the online and share flags pass through the
        // getters that treat only 1 as true.
        return new Device(item.id, item.uuid, item.name, item.device_type, item.p2p_id, item.password,
                item.des_key, item.abilities, item.attrs, item.isOnline(), item.isShare());
    }

    @JSONField(serialize = false)
    public boolean isOnline() {
        return is_online == 1;
    }

    @JSONField(serialize = false)
    public boolean isShare() {
        return is_share == 1;
    }

    /**
     * Returns the raw value, unlike isPreconnect, which is true only for 1.
     */
    public int getPreconnect() {
        return preconnect;
    }

    @JSONField(serialize = false)
    public boolean isPreconnect() {
        return preconnect == 1;
    }

    @JSONField(serialize = false)
    public boolean isOversea() {
        return oversea == 1;
    }

    @JSONField(serialize = false)
    public boolean isPassiveDoorBellDevice() {
        // Type checks look at device_type alone, through DeviceTypeHelper.
        return DeviceTypeHelper.isPassiveDoorBellDevice(device_type);
    }

    @JSONField(serialize = false)
    public boolean isLamp() {
        return DeviceTypeHelper.isLamp(device_type);
    }

    @JSONField(serialize = false)
    public boolean isCar() {
        return DeviceTypeHelper.isCar(device_type);
    }

    @JSONField(serialize = false)
    public boolean isLockBell() {
        return DeviceTypeHelper.isLockBell(device_type);
    }

    @JSONField(serialize = false)
    public boolean is4GDevice() {
        return DeviceTypeHelper.is4GDevice(device_type);
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public DeviceNoticeBean getDevice_notice() {
        return device_notice;
    }

    /** The cloud storage service of the device. */
    @JSONField(serialize = false)
    public ServiceInfo getServer() {
        return server_data;
    }

    @JSONField(serialize = false)
    public CarServerData getSimServerData() {
        return sim_server_data;
    }

    public List<IconEntranceBean> getServices() {
        // The list is created on first use and stored, so entries added to the returned list stay
        // on the device.
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    /** The service entrance of a type ("CLOUD_SERVICE_STORAGE"...), or null. */
    public IconEntranceBean findService(String type) {
        // Matches the type ignoring case and returns the first entry found; unlike getServices,
        // this does not create the list.
        if (services == null || type == null) {
            return null;
        }
        for (IconEntranceBean bean : services) {
            if (bean != null && type.equalsIgnoreCase(bean.getType())) {
                return bean;
            }
        }
        return null;
    }

    /** The service status entries of all services that are shown at a place. */
    public List<ServiceStatusData> getServiceStatusDataCompat(ServiceStatusSource source) {
        // A new list on each call, empty when there are no beans; the entries in it are the
        // device's own objects, not copies.
        List<ServiceStatusData> result = new ArrayList<>();
        if (serviceStatusBeans == null) {
            return result;
        }
        for (ServiceStatusBean bean : serviceStatusBeans) {
            if (bean == null || bean.getConfig() == null) {
                continue;
            }
            for (ServiceStatusData data : bean.getConfig()) {
                if (data == null) {
                    continue;
                }
                boolean shown;
                // source must not be null; DEVICE_SETTING is handled by the default branch.
                switch (source) {
                    case DEVICE_CARD:
                        shown = data.isDeviceCard();
                        break;
                    case DEVICE_MORE:
                        shown = data.isDeviceMore();
                        break;
                    default:
                        shown = data.isDeviceSetting();
                        break;
                }
                if (shown) {
                    // An entry without its own type takes its bean's type. This writes into the
                    // shared entry, so the type stays for later calls.
                    if (TextUtils.isEmpty(data.getType())) {
                        data.setType(bean.getType());
                    }
                    result.add(data);
                }
            }
        }
        return result;
    }

    /** Takes the resolution tags the device reported; a 0 tag leaves the known one. */
    public void setResolutionFullTag(int sdFullTag, int hdFullTag) {
        // Zero means the tag was not reported: with known tags sd 2 and hd 3, a call with (0, 5)
        // keeps sd at 2 and sets hd to 5.
        if (sdFullTag != 0) {
            this.sdFullTag = sdFullTag;
        }
        if (hdFullTag != 0) {
            this.hdFullTag = hdFullTag;
        }
    }

    /** Takes the resolution tags from the feature stored for this device, if any. */
    public void setResolutionFullTag() {
        // Looks up the stored DeviceFeature by uuid; with none stored nothing changes, and zero
        // tags in it are skipped by the overload above.
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(uuid);
        if (feature != null) {
            setResolutionFullTag(feature.sdFullTag, feature.hdFullTag);
        }
    }

    /** A one-line description for logs. */
    public String generateString() {
        // Only identity and state fields are printed; the password, des_key and service data are
        // left out.
        return "DeviceItem{id=" + id + ", uuid=" + uuid + ", name=" + name + ", type=" + device_type
                + ", online=" + is_online + ", open=" + is_open + "}";
    }

    @Override
    public String toString() {
        return generateString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes out as one fastjson string; isAdType is excluded from both writing
        // and reading, so an advert placeholder comes back as a plain item.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<DeviceItem> CREATOR = new Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel source) {
            // Parsed back from that one string, so a field reaches the next screen only if
            // fastjson both writes and reads it.
            return JSON.parseObject(source.readString(), DeviceItem.class);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };

    /** The device's basic facts from the list's first request. */
    @Transient
    public DeviceBasicResp deviceBasicResp = new DeviceBasicResp();
}
