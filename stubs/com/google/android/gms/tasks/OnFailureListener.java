// Stand-in for Google Play services tasks (com.google.android.gms.tasks.OnFailureListener), which is not served here.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
