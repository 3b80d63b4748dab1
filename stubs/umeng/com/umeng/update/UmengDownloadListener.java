/*
 * Stand-in for Umeng's UmengDownloadListener (com.umeng.update); no download ever happens.
 */
package com.umeng.update;

public interface UmengDownloadListener {
}
