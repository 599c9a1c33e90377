/*
 * Backs a RecyclerView with lock-screen notification rows and an optional music-controls row,
 * choosing each item's layout by its class. Post and remove events from NotificationListener are
 * wrapped in tasks and queued on a Handler, so the shared notifications list changes on that
 * handler's thread, one event at a time, in arrival order. Each change then schedules a delayed
 * sort and full refresh. The music row's state lives in one MusicNotification that startMusic,
 * stopMusic and setTrackInfo update and the header holder reads on bind. Bound holders are
 * collected so invalidateBlurViews can redraw their blur backgrounds.
 */
package com.beldezo.ios.main.ui.notifications;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.debug.log.DebugLog;
import com.crashlytics.android.Crashlytics;
import com.caldano.lockscreentemplate.interfaces.NotificationListener;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.ComparableNotification;
import com.caldano.lockscreentemplate.domain.notification.MusicNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.beldezo.ios.main.ui.view.BlurringRelaltiveLayout;
import com.beldezo.ios.main.ui.view.CircularImageView;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.main.ui.view.swipe.SwipeableViewHolder;
import com.beldezo.ios.main.util.AppIconLoader;
import com.beldezo.ios.remotecontroller.model.Command;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.veara.lock.screen.ios11.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements NotificationListener, so it can be registered directly as the receiver of post and
 * remove events.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotificationListener {
    private final Context context;
    private AdapterListener listener;
    private AdapterCallback callback;
    /**
     * Holds BaseNotification rows plus the MusicNotification that startMusic inserts at index 0;
     * re-sorted by ComparableNotification's ordering after each scheduled update.
     */
    private List<ComparableNotification> notifications = new ArrayList<>();
    /**
     * Holders bound since the last post task cleared it; ArraySet keeps each holder once, however
     * often it is rebound.
     */
    private ArraySet<RecyclerView.ViewHolder> viewHolders = new ArraySet<>();
    /**
     * Monitor taken only by isEmpty.
     */
    private final Object lock = new Object();
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter; post, remove and sort tasks all run there.
     */
    private final Handler handler = new Handler();
    /**
     * Re-sorts the whole list and redraws every row; runs 200 ms after each scheduleUpdate call.
     */
    private final Runnable sortRunnable = new Runnable() {
        @Override
        public void run() {
            Collections.sort(notifications);
            notifyDataSetChanged();
        }
    };
    /**
     * Background handed to each holder's blurring layout on bind; a holder bound before this is
     * set keeps the old reference until it is rebound.
     */
    private View blurredView;
    /**
     * Single music-row model shared by startMusic, stopMusic, setTrackInfo and
     * HeaderViewHolder.bind; created lazily by whichever of startMusic or setTrackInfo runs first.
     */
    private MusicNotification musicNotification;
    /**
     * Last track passed to setTrackInfo; PostNotificationTask compares its genre with posted
     * package names.
     */
    private TrackInfo trackInfo;
    /**
     * Counts removal tasks that have run; reported to Crashlytics as a custom key.
     */
    private int removedCount = 0;
    private boolean hideSensitive;
    /**
     * Most recently created notification holder; overwritten whenever a type 0 holder is created,
     * so it need not belong to any particular row.
     */
    public NotificationViewHolder viewHolder;

    public NotificationAdapter(Context context, AdapterListener adapterListener, AdapterCallback adapterCallback) {
        this.context = context;
        this.listener = adapterListener;
        this.callback = adapterCallback;
        this.hideSensitive = AppPreferences.isHideSensitiveNotifications(context.getApplicationContext());
        this.removedCount = 0;
    }

    public void setBlurredView(ImageView blurredView) {
        this.blurredView = blurredView;
    }

    /**
     * View type 0 inflates the notification layout chosen by AppSettings and type 1 the music
     * header; any other type leaves the returned holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                // layout differs between templates
                int layoutResId = AppSettings.getInstance().getNotificationLayout();
                View notificationLayout = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
                viewHolder = new NotificationViewHolder(notificationLayout);
                this.viewHolder = (NotificationViewHolder) viewHolder;
                break;
            case 1:
                View musicLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_music_view, parent, false);
                viewHolder = new HeaderViewHolder(musicLayout);
                break;
        }

        return viewHolder;
    }

    /**
     * Click listeners are set again on every bind and capture this position's notification, so a
     * recycled holder acts on its new row. Any exception from the cast or bind is logged and
     * swallowed, and the holder keeps what it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationViewHolder) {
            try {
                final BaseNotification notification = ((BaseNotification) notifications.get(position));
                ((NotificationViewHolder) holder).bind(notification);

                ((NotificationViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("NotificationRecyclerA", "onClick: deleteButton");
                        listener.onDelete(notification);
                    }
                });
                ((NotificationViewHolder) holder).openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("NotificationRecyclerA", "onClick: openButton");
                        listener.onOpen(notification);
                    }
                });

                viewHolders.add(holder);

            } catch (Exception e) {
                Log.e("NotificationRecyclerA", " message" + e.getMessage());

            }
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
            DebugLog.log("HOLDER: notification view holder");

            viewHolders.add(holder);

        } else {
            Log.e("NotificationRecyclerA", "HOLDER: null");
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * BaseNotification is checked first: 0 for it, 1 for MusicNotification, -1 for anything else.
     */
    @Override
    public int getItemViewType(int position) {
        return notifications.get(position) instanceof BaseNotification ? 0 : notifications.get(position) instanceof MusicNotification ? 1 : -1;
    }

    /**
     * Reaches only holders bound since the last PostNotificationTask cleared the set; each one
     * redraws its blurring layout against the current blurred view.
     */
    public void invalidateBlurViews() {
        for (Object holderObject : viewHolders) {
            if (holderObject != null) {
                if (holderObject instanceof NotificationViewHolder) {
                    ((NotificationViewHolder) holderObject).invalidateBlur();
                } else if (holderObject instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) holderObject).invalidateBlur();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * postDelayed does not merge requests, so three updates in quick succession sort and refresh
     * three times, each 200 ms after its own call.
     */
    private void scheduleUpdate() {
        Log.e("NotificationRecyclerA", "update");
        this.handler.postDelayed(this.sortRunnable, 200);
    }

    /**
     * The list is not touched here; the task runs later on the handler, so posts and removals
     * apply one at a time in the order they arrived.
     */
    @Override
    public void onNotificationPosted(BaseNotification notification) {
        PostNotificationTask task = new PostNotificationTask(notification);
        this.handler.post(task);
    }

    @Override
    public void onNotificationRemoved(BaseNotification notification) {

        // The logged count is the value before this removal's task increments it.
        Log.e("NotificationRecyclerA", "onNotificationRemoved: " + this.removedCount);
        RemoveNotificationTask task = new RemoveNotificationTask(notification);
        this.handler.post(task);
    }

    /**
     * The music row counts as an item, so a list holding only that row is not empty.
     */
    public boolean isEmpty() {
        boolean isEmpty;

        synchronized (this.lock) {
            isEmpty = this.notifications.isEmpty();
        }

        return isEmpty;
    }

    /**
     * Inserts the music row at index 0 unless index 0 already holds a MusicNotification; only that
     * index is checked. An existing musicNotification is reused, so track info set earlier is
     * kept. Both branches then mark it playing and refresh row 0.
     */
    public void startMusic() {
        Log.e("NotificationRecyclerA", "onMusicStartPlaying");

        if (notifications.size() > 0) {

            if (!(notifications.get(0) instanceof MusicNotification)) {
                DebugLog.log(1);
                if (musicNotification == null)
                    musicNotification = new MusicNotification();
                notifications.add(0, musicNotification);
                Log.e("NotificationRecyclerA", "music inserted");
                notifyItemInserted(0);
            }
        } else {
            DebugLog.log(2);
            if (musicNotification == null)
                musicNotification = new MusicNotification();
            notifications.add(0, musicNotification);
            notifyItemInserted(0);
            Log.e("NotificationRecyclerA", "music inserted");
        }

        musicNotification.setPlaying(true);
        notifyItemChanged(0);
    }

    /**
     * Expects musicNotification to exist, meaning startMusic or setTrackInfo has run first.
     * Refreshing row 0 lets the header switch to the play icon.
     */
    public void stopMusic() {
        DebugLog.trace();
        musicNotification.setPlaying(false);
        notifyItemChanged(0);
    }

    /**
     * Copies artist, title, duration and artwork into the music model, creating it if needed, but
     * inserts no row; the row appears only through startMusic. The stored track also feeds the
     * genre check on posted notifications.
     */
    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;

        if (musicNotification == null)
            musicNotification = new MusicNotification();

        musicNotification.setArtist(trackInfo.getArtist());
        musicNotification.setTitle(trackInfo.getTitle());
        musicNotification.setDuration(trackInfo.getDuration());
        musicNotification.setArtboard(trackInfo.getArtwork());

        notifyItemChanged(0);
    }

    /**
     * Receives the row's notification when its open or delete button is tapped.
     */
    public interface AdapterListener {
        void onOpen(BaseNotification notification);

        void onDelete(BaseNotification notification);
    }

    /**
     * onSeek receives the seek bar's progress, from 0 to 100, and only for user drags.
     */
    public interface AdapterCallback {
        void onSeek(int value);
    }

    /**
     * Music-controls row: shows the track held in musicNotification, sends transport commands over
     * EventBus and reports seek bar drags through AdapterCallback.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView durationView;
        private final TextView currentTimeView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView playPauseButton;
        private final ImageView nextButton;
        private final ImageView previousButton;
        private final ImageView artboardView;
        private final BlurringRelaltiveLayout blurringLayout;
        private final SeekBar seekBar;
        private final ProgressBar progressBar;
        private AudioManager audioManager;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
            titleView = itemView.findViewById(R.id.vh_music_title);
            artistView = itemView.findViewById(R.id.vh_music_artist);
            playPauseButton = itemView.findViewById(R.id.vh_music_play_pause);
            nextButton = itemView.findViewById(R.id.vh_music_next_song);
            previousButton = itemView.findViewById(R.id.vh_music_previous_song);
            artboardView = itemView.findViewById(R.id.vh_music_artboard);
            blurringLayout = itemView.findViewById(R.id.blurring_view_noti);
            seekBar = itemView.findViewById(R.id.vh_music_seekbar);
            progressBar = itemView.findViewById(R.id.vh_music_progress_bar);
            currentTimeView = itemView.findViewById(R.id.vh_music_currentTime);
            durationView = itemView.findViewById(R.id.vh_music_durationTime);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            playPauseButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            // Progress is a percentage; bind fills it from the music stream volume.
            seekBar.setMax(100);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A programmatic setProgress in bind arrives with fromUser false, so only user
                    // drags reach the callback.
                    if (fromUser) {
                        if (callback != null) {
                            callback.onSeek(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        public void invalidateBlur() {
            this.blurringLayout.invalidate();
        }

        private void bind() {
            this.blurringLayout.setBlurredView(blurredView);
            artistView.setText(musicNotification.getArtist());
            titleView.setText(musicNotification.getTitle());
            artboardView.setImageBitmap(musicNotification.getArtboard());
            // Duration is treated as milliseconds, the same unit the mm:ss text below formats, and
            // is cast to int for the max.
            progressBar.setMax((int) musicNotification.getDuration());

            // Formats the duration as an epoch date, so only minutes and seconds show: 3,725,000
            // ms appears as "02:05" and drops the hour; the pattern is applied in UTC, so every time
            // zone shows the same.
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = sdf.format(new Date(musicNotification.getDuration()));
            durationView.setText(time);
            if (musicNotification.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_toolbar_pause_black);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_toolbar_play_black);
            }

            // Float division keeps the fraction. Volume 7 of a maximum 15 gives about 0.467, times
            // 100 is 46.7, truncated to 46. Integer division would give 0 for any volume below the
            // maximum.
            int level = (int) (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 100);
            Log.e("NotificationRecyclerA", "music level: " + level);
            seekBar.setProgress(level);
        }

        /**
         * Compares the clicked view by identity with the three buttons and posts the matching
         * Command on the default EventBus, where whichever subscriber handles Command acts on it.
         */
        @Override
        public void onClick(View v) {
            if (v == playPauseButton) {
                EventBus.getDefault().post(Command.PLAY_PAUSE);
            } else if (v == nextButton) {
                EventBus.getDefault().post(Command.NEXT);
            } else if (v == previousButton) {
                EventBus.getDefault().post(Command.PREVIOUS);
            }
        }
    }

    /**
     * Swipeable notification row with a main content area and an action panel holding the open and
     * delete buttons; getActionsWidth reports the panel's width to the swipe logic.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements SwipeableViewHolder {

        private final ImageView iconView;
        public final View mainContent;
        public final LinearLayout actionContent;
        public final TextViewWithFont deleteButton;
        public final TextViewWithFont openButton;
        private final BlurringRelaltiveLayout blurringLayout;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView textView;
        private final TextView appNameView;
        private final CircularImageView circleIconView;
        private BaseNotification notification;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            this.blurringLayout = itemView.findViewById(R.id.blurring_view_noti);
            this.circleIconView = itemView.findViewById(R.id.notification_icon_image_view_circle);
            iconView = itemView.findViewById(R.id.notification_icon_image_view);
            titleView = itemView.findViewById(R.id.notification_title_text_view);
            timeView = itemView.findViewById(R.id.notification_time_text_view);
            textView = itemView.findViewById(R.id.notification_text_text_view);
            appNameView = itemView.findViewById(R.id.notification_app_name_text_view);
            mainContent = itemView.findViewById(R.id.main_notification_content);
            actionContent = itemView.findViewById(R.id.action_notification_content);
            openButton = itemView.findViewById(R.id.notification_open);
            deleteButton = itemView.findViewById(R.id.notification_delete);
        }

        public void invalidateBlur() {
            this.blurringLayout.invalidate();
        }

        /**
         * True for a Notification that carries a remote-action PendingIntent and for every
         * ReplyMessageNotification; every other type gets no reply.
         */
        private boolean hasReplyAction(BaseNotification notification) {
            if (notification instanceof Notification) {
                return ((Notification) notification).remoteActionPendingIntent != null;
            } else if (notification instanceof ReplyMessageNotification) {
                return true;
            }

            return false;
        }

        private void bind(BaseNotification notification) {
            this.blurringLayout.setBlurredView(blurredView);
            this.notification = notification;

            // Reply-capable notifications show "reply"; the others get the row's open label back,
            // since a recycled holder may have shown "reply" before.
            if (hasReplyAction(this.notification)) {
                openButton.setText(context.getResources().getText(R.string.reply));
            } else {
                openButton.setText(context.getResources().getText(R.string.notification_open));
            }

            this.titleView.setText(notification.getTitle());

            if (notification.appName != null) {
                appNameView.setText(notification.appName.toUpperCase());
            }


            this.timeView.setText(formatTime(notification.date));
            this.textView.setText(notification.text);

            // imageByteArray doubles as a marker. Bytes spelling "null" fall back to the app icon,
            // "message" shows the built-in message drawable, and anything else is decoded as a
            // bitmap into the circular view. A null array also falls back to the app icon.
            if (notification.imageByteArray != null) {
                String value = new String(notification.imageByteArray);

                if (!value.equals("null")) {

                    if (value.equals("message")) {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.message);
                        circleIconView.setVisibility(View.INVISIBLE);

                    } else {
                        circleIconView.setVisibility(View.VISIBLE);
                        this.circleIconView.setImageBitmap(BitmapFactory
                                .decodeByteArray(notification.imageByteArray, 0, notification.imageByteArray.length));

                        // INVISIBLE keeps the square icon's space in the layout, unlike the GONE
                        // used for the circle in the app-icon branches.
                        iconView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    circleIconView.setVisibility(View.GONE);
                    this.iconView.setVisibility(View.VISIBLE);

                    this.iconView.setImageDrawable(AppIconLoader.getAppIcon(notification.packageName, this.iconView.getContext()));
                }
            } else {
                circleIconView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);

                this.iconView.setImageDrawable(AppIconLoader.getAppIcon(notification.packageName, this.iconView.getContext()));
            }
        }

        /**
         * Anything older than a minute becomes a relative span in whole minutes, rounded down: a
         * date 150,000 ms ago gives "2 minutes ago". A date less than a minute old, or in the
         * future, shows the just-now string.
         */
        private String formatTime(long date) {
            if (System.currentTimeMillis() - date > DateUtils.MINUTE_IN_MILLIS) {
                return (String) DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            } else {
                return itemView.getContext().getResources().getString(R.string.just_now);

            }
        }

        /**
         * The notification from the last bind, or null before the first.
         */
        public BaseNotification getNotification() {
            return notification;
        }

        /**
         * Width in pixels of the action panel, which is 0 until it has been laid out.
         */
        @Override
        public float getActionsWidth() {
            return actionContent.getWidth();
        }
    }

    /**
     * Adds or replaces one notification in the list. With device admin active, rows are matched by
     * key; otherwise they are matched by package name.
     */
    private class PostNotificationTask implements Runnable {
        private final ComparableNotification notification;

        public PostNotificationTask(BaseNotification notification) {
            if (notification instanceof Notification) {
                Log.e("NotificationRecyclerA", "POSTED NOTIFICATION: " + ((Notification) notification).key + " date: " + " text: " + notification.text + " date: " + notification.date);
            }

            this.notification = notification;
        }

        @Override
        public void run() {
            // Emptied because the coming update rebinds the rows, and each holder re-registers
            // when it is bound again.
            viewHolders.clear();

            boolean canAdd = true;
            boolean exists = false;
            int index = 0;

            // Admin mode looks for a row of the same class with an equal key. index counts every
            // row, music row included, so on a match it is that row's list position.
            if (DeviceAdminHelper.isAdminActive()) {

                if (DeviceAdminHelper.isAdminActive()) {
                    for (ComparableNotification n : notifications) {
                        if (n instanceof BaseNotification) {
                            if (!notifications.isEmpty() && n instanceof Notification && notification instanceof Notification) {
                                exists = ((Notification) notification).key.equals(((Notification) n).key);
                            } else if (!notifications.isEmpty() && n instanceof ReplyMessageNotification && notification instanceof ReplyMessageNotification) {
                                exists = ((ReplyMessageNotification) notification).key.equals(((ReplyMessageNotification) n).key);
                            }
                            if (exists) {
                                canAdd = false;
                                break;
                            }
                        }
                        index++;
                    }
                }

                // A notification whose package equals the track's genre field is not added as a
                // new row; it only replaces a row whose key it matched.
                if (trackInfo != null && ((BaseNotification) notification).packageName.equals(trackInfo.getGenre())) {
                    canAdd = false;
                }

                // When canAdd is true the notification is appended and the sort places it; a key
                // match replaces the row in place. Otherwise the list is unchanged.
                if (canAdd) {

                    notifications.add(notification);
                    scheduleUpdate();
                } else if (exists) {
                    notifications.set(index, notification);
                    scheduleUpdate();
                }
            } else {

                // Without admin, each package keeps one row. Every row from the same package is
                // replaced, because the loop does not stop at the first match, so two rows from
                // one package would both become this notification. With no match, the notification
                // is appended.
                for (int i = 0; i < notifications.size(); i++) {
                    if (notification instanceof BaseNotification && notifications.get(i) instanceof BaseNotification) {
                        if (((BaseNotification) notification).packageName
                                .equals(((BaseNotification) notifications.get(i)).packageName)) {
                            notifications.set(i, notification);
                            scheduleUpdate();
                            canAdd = false;
                        }

                    }
                }

                if (canAdd) {

                    notifications.add(notification);
                    scheduleUpdate();
                }

            }
        }
    }

    /**
     * Removes the rows that match one removed notification, then redraws the whole list.
     */
    private class RemoveNotificationTask implements Runnable {
        private final BaseNotification notification;

        public RemoveNotificationTask(BaseNotification notification) {
            this.notification = notification;
        }

        @Override
        public void run() {
            removedCount++;
            Log.e("NotificationRecyclerA", "onNotificationRemoved: " + removedCount);

            // Attaches the quick-reply settings and the running removal count to later crash
            // reports as custom keys.
            Crashlytics.setBool("SmsQuick", AppPreferences.isQuickReplySms(context));
            Crashlytics.setBool("QuickReply", AppPreferences.isQuickReply(context));
            Crashlytics.setInt("NotificationsRemoved", removedCount);
            BaseNotification notification = null;
            // A null notification is only counted and logged.
            if (this.notification != null) {
                notification = this.notification;

                // Without admin, the first row from the same package is dropped, matching the post
                // task's one-row-per-package rule.
                if (!DeviceAdminHelper.isAdminActive()) {
                    for (int i = 0; i < notifications.size(); i++) {
                        // The music row has no package and is skipped.
                        if (notifications.get(i) instanceof BaseNotification && ((BaseNotification) notifications.get(i)).packageName.equals(notification.packageName)) {
                            notifications.remove(i);
                            scheduleUpdate();
                            break;
                        }
                    }
                }

                // A second pass matches by key plus package. A removed Notification takes out the
                // first Notification or ReplyMessageNotification row where both are equal, while a
                // removed ReplyMessageNotification matches only rows of its own class. Both passes
                // run, so in non-admin mode two rows can be removed.
                if (notification instanceof Notification) {
                    String key = ((Notification) notification).key;
                    String packageName = notification.packageName;

                    for (int i = 0; i < notifications.size(); i++) {
                        if (notifications.get(i) instanceof BaseNotification) {
                            BaseNotification row = (BaseNotification) notifications.get(i);

                            if (row instanceof ReplyMessageNotification) {
                                if (((ReplyMessageNotification) row).key.equals(key) && row.packageName.equals(packageName)) {
                                    notifications.remove(i);
                                    notifyItemRemoved(i);
                                    break;
                                }
                            } else if (row instanceof Notification) {
                                if (((Notification) row).key.equals(key) && row.packageName.equals(packageName)) {

                                    notifications.remove(i);
                                    notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    }
                } else if (notification instanceof ReplyMessageNotification) {
                    String key = ((ReplyMessageNotification) notification).key;
                    String packageName = notification.packageName;

                    for (int i = 0; i < notifications.size(); i++) {
                        if (notifications.get(i) instanceof BaseNotification) {
                            BaseNotification row = (BaseNotification) notifications.get(i);

                            if (row instanceof ReplyMessageNotification) {
                                if (((ReplyMessageNotification) row).key.equals(key) && row.packageName.equals(packageName)) {

                                    notifications.remove(i);
                                    notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    }
                }

                // A full refresh follows the targeted notifyItemRemoved, so positions shifted by
                // the package pass are redrawn as well.
                notifyDataSetChanged();
            }
        }
    }

}
