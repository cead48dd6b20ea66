/*
 * Stand-in for the HMS task API (com.huawei.hmf.tasks), which is not here: the result of an HMS
 * call, that reports to the success or failure listeners added to it.
 */
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
