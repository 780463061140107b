package com.rallavel.utils;

/**
 * Upload helper; PingActivity only declares a field of this type, so it has no members yet.
 */
public class UploadUtil {
}
