package com.welveto.custom.base;

/**
 * One choice of a settings list: its name, an optional second line, and flag 1 when it is the
 * chosen one (0 otherwise).
 */
public class SettingData {

    private String name;
    private String subName;
    private int flag;

    public SettingData(String name, int flag) {
        this(name, null, flag);
    }

    public SettingData(String name, String subName, int flag) {
        this.name = name;
        this.subName = subName;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isChecked() {
        return flag == 1;
    }

    /** The mark is the line shown under the name. */
    public void setMark(String mark) {
        this.subName = mark;
    }
}
