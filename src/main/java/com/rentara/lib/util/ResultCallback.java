package com.rentara.lib.util;

public interface ResultCallback {
    void onResult(ResultData result);
}
