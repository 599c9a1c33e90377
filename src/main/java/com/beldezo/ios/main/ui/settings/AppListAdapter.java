/*
 * Shows the installed apps under one fixed header row and lets the user mark which apps are
 * allowed, with each choice stored through AppPreferences. Position 0 is always the header, and
 * each later position maps to the apps index one lower, so the view type, binding and item count
 * must stay in step. Each app row reads its checked state from the stored allowed set when bound
 * and writes back when clicked. persistSelection adds or removes the whole list in one call.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.beldezo.ios.main.ui.view.AppInfo;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.veara.lock.screen.ios11.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	final private List<AppInfo> apps;
	final private LayoutInflater inflater;
	final private View headerView;

	public AppListAdapter(List<AppInfo> apps, Context context) {
		this.apps = apps;
		this.inflater = LayoutInflater.from(context);
		// The header is inflated once without a parent and reused by the header holder, so it is
		// never inflated per bind.
		headerView = inflater.inflate(R.layout.recycler_header, null);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		// getItemViewType returns 0 only for position 0, so every other position gets an app row.
		if (viewType == 0) {
			vh = new HeaderViewHolder(headerView);
		} else {
			View view = inflater.inflate(R.layout.installed_apps_list_view_item, parent, false);
			vh = new AppViewHolder(view);

		}
		return vh;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AppViewHolder) {
			// The index is offset by one because the header takes position 0; for example,
			// position 3 binds apps.get(2).
			AppInfo app = apps.get(position - 1);
			((AppViewHolder) holder).bind(app);

		}
	}

	@Override
	public int getItemCount() {
		// The header row is counted on top of the apps, so three apps give four items.
		return headerView == null ? apps.size() : apps.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}


	/**
	 * Collects the package name of every listed app and, depending on selectAll, adds them all to
	 * or removes them all from the stored allowed set. Rows already on screen keep their current
	 * checkbox state until they are bound again.
	 */
	public void persistSelection(Context context, boolean selectAll) {
		Set<String> pkgSet = new HashSet<String>();
		for (AppInfo app : apps) {
			pkgSet.add(app.getPackageName());
		}
		if (selectAll)
			AppPreferences.addAllowedApplications(context.getApplicationContext(), pkgSet);
		else
			AppPreferences.removeAllowedApplications(context.getApplicationContext(), pkgSet);
	}


	/**
	 * Row for one app with its icon, label and a checkbox for whether its package is in the
	 * allowed set. boundInfo is replaced on every bind, so the click listener, which is set only
	 * once, acts on whichever app is bound at the time.
	 */
	class AppViewHolder extends RecyclerView.ViewHolder {

		final private ImageView iconView;
		final private TextViewWithFont labelView;
		final private AppCompatCheckBox checkBox;
		private AppInfo boundInfo;

		public AppViewHolder(final View itemView) {
			super(itemView);
			iconView = itemView.findViewById(R.id.installed_applications_item_image_view);
			labelView = itemView.findViewById(R.id.installed_applications_item_text_view);
			checkBox = itemView.findViewById(R.id.installed_applications_checkbox);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new state is the inverse of what the checkbox shows now; the preference
					// is written first and the checkbox is updated afterwards.
					boolean isChecked = !checkBox.isChecked();
					if (isChecked)
						AppPreferences.addAllowedApplication(itemView.getContext().getApplicationContext(), boundInfo.getPackageName());
					else
						AppPreferences.removeAllowedApplication(itemView.getContext().getApplicationContext(), boundInfo.getPackageName());
					checkBox.setChecked(isChecked);
					Log.i("ApplicationAdapter", "CHECKED CHANGED: " + boundInfo.getLabel() + ":" + isChecked);
				}
			});
		}

		public void bind(AppInfo app) {
			this.boundInfo = app;
			labelView.setText(app.getLabel());
			// Whether the package is in the stored allowed set decides the checkbox, so a recycled
			// row does not keep the previous app's state.
			checkBox.setChecked(AppPreferences.getAllowedApplications(iconView.getContext().getApplicationContext())
					.contains(app.getPackageName()));
			try {
				iconView.setImageDrawable(iconView.getContext()
						.getPackageManager()
						.getApplicationIcon(app.getPackageName()));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// When the package manager can't find the package, the launcher icon is shown
				// instead.
				iconView.setImageResource(R.drawable.ic_launcher);
			}
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
}
