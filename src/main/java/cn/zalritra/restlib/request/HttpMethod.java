/*
 * The four HTTP verbs that ApiRequest selects from a method annotation.
 */
package cn.zalritra.restlib.request;

public enum HttpMethod {
    POST, GET, PUT, DELETE
}
