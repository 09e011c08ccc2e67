package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph request methods (outside SDK).
 */
public enum HttpMethod {
    GET, DELETE
}
