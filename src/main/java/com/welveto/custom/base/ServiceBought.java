/*
 * Which services were ever bought for a device, each 1 for bought and 0 for not: cloud storage
 * (server), AI, car and SIM.
 */
package com.welveto.custom.base;

public class ServiceBought {
    public int server;
    public int ai_server;
    public int car_server;
    public int sim_server;

    public ServiceBought() {
    }
}
