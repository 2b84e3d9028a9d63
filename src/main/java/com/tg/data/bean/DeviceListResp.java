/*
 * Holds a list of devices, each with only an id, uuid and name. The nested Device is a separate
 * class from the core Device used for connecting.
 */
package com.tg.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of the account's devices (id and uuid), used to find a device just added.
 */
public class DeviceListResp {
    private List<Device> list;

    public List<Device> getList() {
        // A missing list reads as a new empty list, which is not stored, so adding to it does not
        // change the response.
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<Device> list) {
        this.list = list;
    }

    public static class Device {
        private long id;
        private String uuid;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Prints all three fields for logs.
            return "Device{id=" + id + ", uuid=" + uuid + ", name=" + name + "}";
        }
    }
}
