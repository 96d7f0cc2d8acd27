/*
 * A single-method callback reporting an integer code with a message.
 */
package com.xd.xdsdk;

public interface OnResultListener {
    void onResult(int code, String msg);
}
