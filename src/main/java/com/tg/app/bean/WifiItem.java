package com.tg.app.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A Wi-Fi network the user entered a password for (uuid is its SSID), kept in ObjectBox so the
 * password can be offered again.
 */
@Entity
public class WifiItem {
    @Id
    public long id;
    public String uuid;
    public String password;

    public WifiItem() {
    }

    public WifiItem(String ssid, String password) {
        this.uuid = ssid;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
