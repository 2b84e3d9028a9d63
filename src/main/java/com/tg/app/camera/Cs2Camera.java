/*
 * A camera reached on its own access point while it is being added: it logs in with the fixed
 * access-point user and password (LAN search on from the start).
 */
package com.tg.app.camera;

public class Cs2Camera extends Camera {

    public Cs2Camera(String uid) {
        this(uid, uid, LAN_USER, LAN_PASSWORD);
    }

    public Cs2Camera(String uid, String p2pid, String user, String password) {
        super(uid, p2pid, user, password);
        enableLanSearch();
    }
}
