/*
 * The manifest's and UpdateUtil's name for androidx's FileProvider (androidx.core:core): it shares
 * the downloaded update with the installer as a content:// URI, from the folders that the
 * "android.support.FILE_PROVIDER_PATHS" meta-data names.
 */
package com.ht.sdk.util.v4;

public class FileProvider extends androidx.core.content.FileProvider {
}
