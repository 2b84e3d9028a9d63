package com.tg.message.adapter;

import com.welveto.custom.base.MessageFilterBean;

import java.util.List;

/**
 * The event-type drop-down: several types at once. An entry is checked while the selection list
 * (shared with the message screen) holds its event; "all" checks the first entry.
 */
public class MessageMultiFilterAdapter extends MessageFilterAdapter {

    private List<String> selectList;

    public MessageMultiFilterAdapter(List<MessageFilterBean> items) {
        super(items);
    }

    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }

    @Override
    protected boolean isChecked(int position) {
        if (selectList == null) {
            return position == 0;
        }
        MessageFilterBean bean = getItemById(position);
        return bean != null && bean.event != null && selectList.contains(bean.event);
    }
}
