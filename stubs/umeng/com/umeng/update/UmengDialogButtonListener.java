/*
 * Stand-in for Umeng's UmengDialogButtonListener (com.umeng.update); no update dialog ever shows.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
}
