/*
 * Package-private enum listing the HTTP methods GET, POST, DELETE and PATCH.
 */
package com.brirolin.core.backend.service.request;

enum HttpMethod {
    GET,
    POST,
    DELETE, PATCH,

}
