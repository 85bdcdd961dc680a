// Replacement for the NoHttp HTTP client (not served by any registry): the HTTP methods.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
