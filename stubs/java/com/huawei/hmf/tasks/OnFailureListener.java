/*
 * Stand-in for the HMS task API's failure listener (com.huawei.hmf.tasks), which is not here.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
