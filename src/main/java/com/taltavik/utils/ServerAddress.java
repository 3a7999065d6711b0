package com.taltavik.utils;

/**
 * The one setting for the game server's address. The code names its server as "http://0.0.0.0";
 * the system property server.url (default: that same address) replaces that host in every URL.
 */
public final class ServerAddress {
    private static final String CODE_HOST = "http://0.0.0.0";

    public static String resolve(String url) {
        // Null, and any URL not starting with CODE_HOST, is returned unchanged.
        if (url == null || !url.startsWith(CODE_HOST)) return url;
        // Only the host prefix changes. For example, CODE_HOST + "/a?b" becomes the property value
        // + "/a?b".
        return System.getProperty("server.url", CODE_HOST) + url.substring(CODE_HOST.length());
    }
}
