package com.tg.ad.core.common.network.request;

enum HttpMethod {
    GET,
    POST,
    DELETE, PATCH,

}
