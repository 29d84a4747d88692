/*
 * The two HTTP request methods, GET and POST, as enum constants.
 */
package com.velvefen.http;

public enum HttpMethod {
    GET, POST
}
