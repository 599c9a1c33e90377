/*
 * Shows one list of apps in a recycler view inside the picker activity, and can save a bulk
 * selection of those apps in the background. The app list is given to newInstance and handed to an
 * AppListAdapter when the view is created. Scroll events go to the hosting
 * ApplicationPickerActivity, and an optional "scroll" argument restores a position after the first
 * layout. reloadApps runs ApplicationLoadTask, which shows a progress dialog, has the adapter
 * persist the selection off the main thread, then redraws the list and dismisses the dialog;
 * onDestroy also dismisses it.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.beldezo.ios.main.ui.view.AppInfo;
import com.veara.lock.screen.ios11.R;

import java.util.List;

public class AppListFragment extends Fragment {
    private ObservableRecyclerView recyclerView;
    private ApplicationPickerActivity pickerActivity;
    private List<AppInfo> apps;
    /**
     * Each list tracks its own loading dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * The list is kept in a field, not in the fragment arguments, so it lives only in this
     * instance.
     */
    public static AppListFragment newInstance(List<AppInfo> apps) {
        AppListFragment f = new AppListFragment();
        f.setApps(apps);
        return f;
    }

    private void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to an ApplicationPickerActivity; any
        // other host throws ClassCastException. The activity is later registered for the list's
        // scroll callbacks.
        pickerActivity = (ApplicationPickerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_installed_applications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.applications_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new AppListAdapter(apps, getActivity()));
        recyclerView.setScrollViewCallbacks(pickerActivity);

        Bundle args = getArguments();
        // Without a "scroll" key the list keeps its default top position.
        if (args != null && args.containsKey("scroll")) {
            final int scrollPosition = args.getInt("scroll", 0);
            // Scroll once the list has been laid out
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(scrollPosition);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here stops a dialog from a load that is still running from outliving the
        // fragment.
        dismissProgress();
        super.onDestroy();
    }

    public void reloadApps(boolean selectAll) {
        new ApplicationLoadTask(selectAll).execute();
    }

    class ApplicationLoadTask extends AsyncTask<Void, Void, Void> {
        private final boolean selectAll;

        ApplicationLoadTask(boolean selectAll) {
            this.selectAll = selectAll;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(),
                    "Loading...", "Please wait a little while");
        }

        @Override
        protected Void doInBackground(Void... params) {
            AppListAdapter adapter = (AppListAdapter) recyclerView.getAdapter();
            // Runs on the background thread. selectAll is passed straight through, and the
            // application context is used rather than the activity.
            adapter.persistSelection(recyclerView.getContext().getApplicationContext(), selectAll);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, the whole list is redrawn so it shows the persisted
            // selection.
            recyclerView.getAdapter().notifyDataSetChanged();

            dismissProgress();
        }
    }

    private synchronized void dismissProgress() {
        // Only a dialog that is still showing is dismissed. Clearing the field turns a second call
        // into a no-op, for example onDestroy after onPostExecute.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
