/*
 * Stand-in for the HMS task API's success listener (com.huawei.hmf.tasks), which is not here.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
