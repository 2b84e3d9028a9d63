/*
 * Holds one page of alarm messages, with one ItemsBean for each message. ItemsBean is Parcelable,
 * so a message can be passed between Android components: its Parcel constructor reads the fields
 * back in exactly the order writeToParcel writes them, and the two must change together. getItems
 * creates and stores an empty list on its first call when none was set, so callers can add to what
 * it returns.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the account's alarm messages: the page number, how many pages and items there are,
 * the offset of the page, and its messages.
 */
public class MessageDataBean {
    /**
     * The page fields are plain ints that default to 0 when never set. Nothing here checks that
     * current lies within total_pages or that offset matches current.
     */
    private int current;
    private int total_pages;
    private int total_items;
    /**
     * Taken as given; it is not computed from current and the page size here.
     */
    private int offset;
    private List<ItemsBean> items;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Unlike a getter that hands back a throwaway list, this one stores the new empty list in
     * items. Later calls return that same list, and anything added to it stays.
     */
    public List<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Stores the given list itself, without copying it, and accepts null; the next getItems call
     * then replaces null with an empty list.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One alarm message: the device (uuid, id, name), its kind (tag, name, message, icon, AI or
     * not), its time (text, and start_ts in seconds), its picture and recording (object storage
     * ids), and the service button it offers. dataType 2 marks a date title row in lists.
     */
    public static class ItemsBean implements Parcelable {
        private String uuid;
        private String device_id;
        private String msg_id;
        private String nickname;
        private String message_type;
        private String message;
        private String tag;
        private String tag_name;
        private String tag_type;
        private String tag_msg;
        private String tag_icon;
        private String sub_tag;
        /**
         * A boolean field; in a parcel it travels as an int, because Parcel is written here with
         * writeInt and read with readInt.
         */
        private boolean is_ai_tag;
        private String category;
        private String start_time;
        private String end_time;
        /**
         * Seconds, per the class comment, held as a long and carried through the parcel with
         * writeLong and readLong.
         */
        private long start_ts;
        private String image_path;
        private String thumbnail;
        private String ossid;
        private String ossidImage;
        private String requestid;
        private int is_pay;
        private int is_body;
        private String btn_name;
        private String url;
        private String addr;
        private String pos;
        private String similarityDegree;
        private String subclass;
        private String summaryTitle;
        /**
         * Only 2 has a meaning given in the class comment, a date title row. No other value is
         * checked here.
         */
        private int dataType;

        /**
         * Leaves every field at its default of null, false or 0; the fields are then filled
         * through the setters.
         */
        public ItemsBean() {
        }

        // handed to the message player in an intent
        protected ItemsBean(Parcel in) {
            // A parcel holds values without names, so this order must match writeToParcel value
            // for value. Adding, removing or reordering a field in one method and not the other
            // shifts every later value into the wrong field.
            uuid = in.readString();
            device_id = in.readString();
            msg_id = in.readString();
            nickname = in.readString();
            message_type = in.readString();
            message = in.readString();
            tag = in.readString();
            tag_name = in.readString();
            tag_type = in.readString();
            tag_msg = in.readString();
            tag_icon = in.readString();
            sub_tag = in.readString();
            // Any nonzero int reads back as true, which matches the 1 or 0 that writeToParcel
            // writes.
            is_ai_tag = in.readInt() != 0;
            category = in.readString();
            start_time = in.readString();
            end_time = in.readString();
            // This must be readLong, to match writeLong. Reading it as an int would take too few
            // bytes and misalign every value after it.
            start_ts = in.readLong();
            image_path = in.readString();
            thumbnail = in.readString();
            ossid = in.readString();
            ossidImage = in.readString();
            requestid = in.readString();
            is_pay = in.readInt();
            is_body = in.readInt();
            btn_name = in.readString();
            url = in.readString();
            addr = in.readString();
            pos = in.readString();
            similarityDegree = in.readString();
            subclass = in.readString();
            summaryTitle = in.readString();
            // dataType is the last value written, so it is the last one read.
            dataType = in.readInt();
        }

        /**
         * The static CREATOR field is what Android uses to rebuild an ItemsBean from a parcel; it
         * hands the parcel to the protected constructor.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                // The constructor reads every field in order, so the parcel must come from
                // writeToParcel of this class.
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                // Returns an array of the requested size holding nulls, as Parcelable.Creator
                // expects.
                return new ItemsBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 32 values in the order the Parcel constructor reads them: 27 strings with
            // writeString (null is carried as null), the boolean as an int, the ints is_pay,
            // is_body and dataType, and start_ts as a long.
            dest.writeString(uuid);
            dest.writeString(device_id);
            dest.writeString(msg_id);
            dest.writeString(nickname);
            dest.writeString(message_type);
            dest.writeString(message);
            dest.writeString(tag);
            dest.writeString(tag_name);
            dest.writeString(tag_type);
            dest.writeString(tag_msg);
            dest.writeString(tag_icon);
            dest.writeString(sub_tag);
            // true becomes 1 and false becomes 0; the constructor turns any nonzero value back
            // into true.
            dest.writeInt(is_ai_tag ? 1 : 0);
            dest.writeString(category);
            dest.writeString(start_time);
            dest.writeString(end_time);
            // The only long in the layout; it pairs with readLong in the constructor.
            dest.writeLong(start_ts);
            dest.writeString(image_path);
            dest.writeString(thumbnail);
            dest.writeString(ossid);
            dest.writeString(ossidImage);
            dest.writeString(requestid);
            dest.writeInt(is_pay);
            dest.writeInt(is_body);
            dest.writeString(btn_name);
            dest.writeString(url);
            dest.writeString(addr);
            dest.writeString(pos);
            dest.writeString(similarityDegree);
            dest.writeString(subclass);
            dest.writeString(summaryTitle);
            // This is the last value, so a field added after it must also be read after dataType
            // in the constructor.
            dest.writeInt(dataType);
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_type() {
            return tag_type;
        }

        public void setTag_type(String tag_type) {
            this.tag_type = tag_type;
        }

        public String getTag_msg() {
            return tag_msg;
        }

        public void setTag_msg(String tag_msg) {
            this.tag_msg = tag_msg;
        }

        public String getTag_icon() {
            return tag_icon;
        }

        public void setTag_icon(String tag_icon) {
            this.tag_icon = tag_icon;
        }

        public String getSub_tag() {
            return sub_tag;
        }

        public void setSub_tag(String sub_tag) {
            this.sub_tag = sub_tag;
        }

        /**
         * The getter for the boolean is_ai_tag, named with the is prefix followed by the field
         * name.
         */
        public boolean isIs_ai_tag() {
            return is_ai_tag;
        }

        public void setIs_ai_tag(boolean is_ai_tag) {
            this.is_ai_tag = is_ai_tag;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        /**
         * Seconds, not milliseconds, so multiply by 1000 before passing it to millisecond time
         * APIs; for example, 90 becomes 90000.
         */
        public long getStart_ts() {
            return start_ts;
        }

        public void setStart_ts(long start_ts) {
            this.start_ts = start_ts;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getOssid() {
            return ossid;
        }

        public void setOssid(String ossid) {
            this.ossid = ossid;
        }

        public String getOssidImage() {
            return ossidImage;
        }

        public void setOssidImage(String ossidImage) {
            this.ossidImage = ossidImage;
        }

        public String getRequestid() {
            return requestid;
        }

        public void setRequestid(String requestid) {
            this.requestid = requestid;
        }

        /**
         * Stored as an int, as received; no values are checked here.
         */
        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public int getIs_body() {
            return is_body;
        }

        public void setIs_body(int is_body) {
            this.is_body = is_body;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public void setBtn_name(String btn_name) {
            this.btn_name = btn_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public String getSimilarityDegree() {
            return similarityDegree;
        }

        public void setSimilarityDegree(String similarityDegree) {
            this.similarityDegree = similarityDegree;
        }

        public String getSubclass() {
            return subclass;
        }

        public void setSubclass(String subclass) {
            this.subclass = subclass;
        }

        public String getSummaryTitle() {
            return summaryTitle;
        }

        public void setSummaryTitle(String summaryTitle) {
            this.summaryTitle = summaryTitle;
        }

        public int getDataType() {
            return dataType;
        }

        /**
         * Any int is accepted; no check is made here.
         */
        public void setDataType(int dataType) {
            this.dataType = dataType;
        }
}
}
