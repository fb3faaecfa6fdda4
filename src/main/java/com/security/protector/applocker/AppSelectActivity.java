/*
 * Builds a sectioned, selectable list from the cached activity entries and hands the user's picks
 * to an add button. onCreate reads a request type and a package exclusion list from the starting
 * intent. It sorts the remaining entries into a recommended list and an other list, wraps each in
 * an AppListAdapter, and joins them under header rows with SectionedAdapter. A background
 * icon-loader thread is started for each non-empty list. Listeners for item clicks, scrolling,
 * search text, select-all and the add button are all given these same adapters and lists, so they
 * share one selection state. animateAddButton and updateIncludeSwitch are public entry points that
 * take a first visible position and item and selection counts.
 */
package com.security.protector.applocker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.AnimationShowViewListener;
import app.listeners.AppInfoCache;
import app.listeners.AppInfoCache.ActivityEntry;
import app.listeners.AppInfoCache.AppEntry;
import app.listeners.AppItemUpdateRunnable;
import app.listeners.AppListScrollListener;
import app.listeners.AppSearchWatcher;
import app.listeners.AppSelectDoneListener;
import app.listeners.AppSelectItemClickListener;
import app.listeners.CloseClickListener;
import app.listeners.FadeInAnimationListener;
import app.listeners.HideAddButtonLayoutListener;
import app.listeners.AppItemResetRunnable;
import app.listeners.SearchToggleListener;
import app.listeners.SelectAllCheckListener;
import app.lockscreen.ViewUtils;
import app.lockscreen.ViewUtils.RecentEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class AppSelectActivity extends BaseActivity {
    /**
     * Flattens several adapters into one list, with one header row before each section's items. A
     * flat position is resolved by walking sections in order and subtracting each section's size
     * plus one for its header. For example, with sections of 3 and 2 items, position 0 is header
     * A, 1 to 3 are A's items 0 to 2, 4 is header B, and 5 to 6 are B's items 0 to 1. An empty
     * section still takes a header row.
     */
    public static class SectionedAdapter extends BaseAdapter {
        public class Section {
            public String title;

            public Adapter adapter;

            public Section(String title, Adapter adapter) {
                this.title = title;
                this.adapter = adapter;
            }
        }

        public LayoutInflater inflater;

        /**
         * Layout inflated for header rows; it must contain a TextView with id android.R.id.title,
         * which getView fills with the section title.
         */
        public int layoutId;

        public List<Section> sections = new ArrayList();

        public SectionedAdapter(Context context, int viewResourceId) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = viewResourceId;
        }

        /**
         * Sections show in the order they are added. Each child adapter's count is re-read on
         * every call, so a change in one section's size shifts the flat positions of every later
         * section.
         */
        public void addSection(String title, Adapter adapter) {
            this.sections.add(new Section(title, adapter));
        }

        @Override
        public int getCount() {
            int total = 0;
            for (Section section : this.sections) {
                // Each section adds its item count plus one header row; with no sections the total
                // is 0.
                total = (total + section.adapter.getCount()) + 1;
            }
            return total;
        }

        @Override
        public Object getItem(int position) {
            for (Section section : this.sections) {
                // A position of 0 inside the current section's window is its header, returned as
                // the Section object itself rather than an item.
                if (position == 0) {
                    return section;
                }
                int size = section.adapter.getCount() + 1;
                if (position < size) {
                    return section.adapter.getItem(position - 1);
                }
                position -= size;
            }
            // Positions past the last section yield null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Type 0 is reserved for headers. Each section's own view types are shifted by 1 plus the
         * type counts of all earlier sections, so no two sections share a type. With two sections
         * of one type each, headers are 0, first-section items are 1 and second-section items are
         * 2. Out-of-range positions return -1.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 1;
            for (Section section : this.sections) {
                if (position == 0) {
                    return 0;
                }
                int size = section.adapter.getCount() + 1;
                if (position < size) {
                    return section.adapter.getItemViewType(position - 1) + type;
                }
                position -= size;
                type += section.adapter.getViewTypeCount();
            }
            return -1;
        }

        @Override
        public int getViewTypeCount() {
            int total = 0;
            for (Section section : this.sections) {
                total += section.adapter.getViewTypeCount();
            }
            // Every section's type count plus one for the shared header type, matching the offsets
            // used in getItemViewType.
            return total + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            for (Section section : this.sections) {
                TextView titleView;
                if (position == 0) {
                    String title = section.title;
                    // A recycled view is only offered for the same view type, so a non-null one
                    // here is a header row that already holds the title view.
                    if (convertView == null) {
                        convertView = this.inflater.inflate(this.layoutId, null);
                    }
                    titleView = (TextView) convertView.findViewById(android.R.id.title);
                    titleView.setText(title);
                    return convertView;
                }
                int size = section.adapter.getCount() + 1;
                if (position < size) {
                    // Item rows are delegated with the section-local index, so each child adapter
                    // binds and recycles its own rows.
                    return section.adapter.getView(position - 1, convertView, parent);
                }
                position -= size;
            }
            return null;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only header rows have type 0 and are not clickable; a position past the end gives -1
            // and so counts as enabled.
            return getItemViewType(position) != 0;
        }
    }

    // Hangul initial consonants (compatibility jamo)
    public static class ConsonantChecker {
        public static final char[] CONSONANTS = new char[]{'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

        /**
         * Linear scan of the table that is true only for an exact char match, so any character not
         * listed, including full syllables, returns false.
         */
        public static boolean isConsonant(char ch) {
            for (char c : CONSONANTS) {
                if (c == ch) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shows AppEntry rows with a label, an optional group description, a selection switch and an
     * icon. items is the list that getCount and getView read. pendingItems starts empty.
     */
    public static class AppListAdapter extends BaseAdapter {
        public Context context;

        /**
         * While true, getView leaves rows with the default icon and starts no loads; once false,
         * it starts an IconLoadTask for each bound row whose entry still has no icon.
         */
        public boolean deferIcons = true;

        public Drawable defaultIcon;

        public List<AppEntry> allItems;

        public int layoutId;

        public List<AppEntry> items;

        public List<AppEntry> pendingItems;

        /**
         * Loads one row's icon off the UI thread and caches it on the row's AppEntry. It then sets
         * the icon on the row, but only if the holder still shows the same package.
         */
        public class IconLoadTask extends AsyncTask {
            public WeakReference<Drawable> icon;

            public String packageName;

            public ViewHolder viewHolder;

            public IconLoadTask(String packageName, ViewHolder viewHolder) {
                this.packageName = packageName;
                this.viewHolder = viewHolder;
            }

            @Override
            public Object doInBackground(Object... params) {
                // Reads the holder's current item when the task runs, not the item bound at
                // creation. Storing the icon on the entry lets later binds show it without loading
                // again.
                this.viewHolder.item.icon = AppInfoCache.getInstance(AppListAdapter.this.context).getActivityIcon2(AppListAdapter.this.context, this.viewHolder.item.packageName, this.viewHolder.item.activityName);
                this.icon = new WeakReference(this.viewHolder.item.icon);
                return this.icon.get();
            }

            @Override
            public void onPostExecute(Object result) {
                Drawable icon = (Drawable) result;
                // By now the holder may have been recycled for another row; comparing the package
                // captured at creation with the holder's current item drops stale results.
                if (this.packageName.equals(this.viewHolder.item.packageName) && icon != null) {
                    this.viewHolder.iconView.setImageDrawable(this.viewHolder.item.icon);
                }
            }
        }

        /**
         * Caches a row's child views in the row's tag and records the entry last bound to it,
         * which IconLoadTask checks before setting an icon.
         */
        public class ViewHolder {
            public TextView descText;

            public AppEntry item;

            public ImageView iconView;

            public TextView nameText;

            public CompoundButton includeSwitch;

            public ViewHolder() {
            }
        }

        public AppListAdapter(Context context, int viewResourceId, List<AppEntry> items) {
            this.context = context;
            this.layoutId = viewResourceId;
            // Fallback drawable shown while a row's own icon is not yet loaded.
            this.defaultIcon = context.getResources().getDrawable(R.drawable.base_icon);
            context.getResources().getDrawable(R.drawable.divider_list_item_background);
            this.allItems = items;
            // items starts as the very same list object as allItems, not a copy, so until items is
            // reassigned a change to one shows in the other.
            this.items = this.allItems;
            this.pendingItems = new ArrayList();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and wired only when no recycled view is supplied; otherwise
            // the holder comes from the recycled view's tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.app_name_text);
                holder.descText = (TextView) convertView.findViewById(R.id.app_desc_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon_imageview);
                holder.includeSwitch = (CompoundButton) convertView.findViewById(R.id.switch_include);
                // With the switch neither focusable nor clickable, taps fall through to the row,
                // and the switch only mirrors item.selected.
                holder.includeSwitch.setFocusable(false);
                holder.includeSwitch.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item = this.items.get(position);
            // Falls back to the package name when the entry has no label.
            if (holder.item.label == null) {
                holder.nameText.setText(holder.item.packageName);
            } else {
                holder.nameText.setText(holder.item.label);
            }
            if (holder.item.groupName == null) {
                holder.descText.setText(null);
                // Collapses the description row when there is no group name.
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setText(holder.item.groupName);
                holder.descText.setVisibility(View.VISIBLE);
            }
            // The check state is reset from the entry on every bind, since a recycled row may
            // still show another entry's state.
            holder.includeSwitch.setChecked(holder.item.selected);
            // The default icon is set first, so a recycled row never keeps the previous entry's
            // icon while this one loads.
            if (holder.item.icon == null) {
                holder.iconView.setImageDrawable(this.defaultIcon);
                if (!this.deferIcons) {
                    try {
                        // If the executor rejects the task, the exception is swallowed and the row
                        // keeps the default icon; the next bind tries again because the entry's
                        // icon is still null.
                        new IconLoadTask(holder.item.packageName, holder).execute(new Void[0]);
                    } catch (RejectedExecutionException e) {
                    }
                }
            } else {
                holder.iconView.setImageDrawable(holder.item.icon);
            }
            return convertView;
        }
    }

    /**
     * Both animations are loaded on the first animateAddButton call and then reused. Because the
     * same objects are reused, comparing them by identity with the button's current animation
     * tells which one is running.
     */
    public Animation showAddButtonAnimation;

    public Animation hideAddButtonAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent startIntent = getIntent();
        int type = startIntent.getIntExtra("EXTRA_TYPE", -1);
        String[] exceptList = startIntent.getStringArrayExtra("EXTRA_EXCEPT_LIST");
        // Both extras are required; without a type or an exclusion list the screen closes at once.
        if (type == -1 || exceptList == null) {
            finish();
            return;
        }
        AppInfoCache cache = AppInfoCache.getInstance(this);
        List<ActivityEntry> activityEntries = cache.getEntries();
        List<AppEntry> recommendedList = new ArrayList();
        List<AppEntry> otherList = new ArrayList();
        List recentList = null;
        // Recent-app data is gathered only for type 1; for any other type recentList stays null
        // and no entry gets a time label.
        if (type == 1) {
            recentList = ViewUtils.getRecentApps(this);
        }
        for (int i = 0; i < activityEntries.size(); i++) {
            ActivityEntry activityEntry = activityEntries.get(i);
            // Any exception while building one entry is swallowed, so only that entry is skipped
            // and the loop goes on.
            try {
                AppEntry entry = new AppEntry();
                entry.packageName = activityEntry.packageName;
                boolean matched = false;
                // Entries whose package exactly equals a name in the exclusion list are dropped
                // entirely.
                for (int j = 0; j < exceptList.length; j++) {
                    if (entry.packageName.equals(exceptList[j])) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    entry.activityName = activityEntry.activityName;
                    // Only types 1 and 2 move the listed packages into the recommended section;
                    // for any other type every kept entry goes to the other list.
                    if (type == 1 || type == 2) {
                        long lastTime;
                        if (recentList != null && ViewUtils.containsPackage(recentList, entry.packageName)) {
                            String packageName = entry.packageName;
                            // The value stays -1 only if containsPackage matched but this loop
                            // finds no equal package name; the label then shows the relative time
                            // for -1.
                            lastTime = -1;
                            Iterator it = recentList.iterator();
                            while (it.hasNext()) {
                                RecentEntry recentEntry = (RecentEntry) it.next();
                                if (recentEntry.packageName.equals(packageName)) {
                                    lastTime = recentEntry.lastUsed;
                                    break;
                                }
                            }
                            // The label is the relative time since last use in parentheses, such
                            // as "(5 minutes ago)" for a use five minutes earlier. The recommended
                            // branches below append their description after it.
                            entry.groupName = "(" + DateUtils.getRelativeTimeSpanString(lastTime) + ")";
                        }
                        // System apps worth locking go to the recommended section only
                        if (entry.packageName.equals("com.android.packageinstaller") || entry.packageName.equals("com.google.android.packageinstaller")) {
                            // Starts from an empty string so that appending does not produce a
                            // leading "null" when there is no time label.
                            if (entry.groupName == null) {
                                entry.groupName = "";
                            }
                            entry.groupName = entry.groupName + getString(R.string.app_desc_package_installer);
                            recommendedList.add(entry);
                            // continue keeps recommended entries out of otherList, so each kept
                            // entry lands in exactly one list.
                            continue;
                        } else if (entry.packageName.equals("com.sec.android.app.controlpanel")) {
                            if (entry.groupName == null) {
                                entry.groupName = "";
                            }
                            entry.groupName = entry.groupName + getString(R.string.app_desc_task_manager);
                            recommendedList.add(entry);
                            continue;
                        } else if (entry.packageName.equals("com.android.settings")) {
                            // The settings package is recommended with no extra description,
                            // keeping only a time label if one was set.
                            recommendedList.add(entry);
                            continue;
                        }
                    }
                    otherList.add(entry);
                }
            } catch (Exception e) {
            }
        }
        if (recentList != null) {
            recentList.clear();
        }
        AppListAdapter recommendedAdapter = new AppListAdapter(this, R.layout.app_select_item, recommendedList);
        AppListAdapter otherAdapter = new AppListAdapter(this, R.layout.app_select_item, otherList);
        SectionedAdapter sectionedAdapter = new SectionedAdapter(this, R.layout.section_listview_cate);
        // An empty list gets no section and so no empty header. Both adapters are still built and
        // passed to the listeners below.
        if (recommendedList.size() != 0) {
            sectionedAdapter.addSection(getString(R.string.recommended_app_list), recommendedAdapter);
        }
        if (otherList.size() != 0) {
            sectionedAdapter.addSection(getString(R.string.installed_app_list), otherAdapter);
        }
        setContentView(R.layout.app_select_main);
        ListView list = (ListView) findViewById(R.id.app_select_listview);
        list.setAdapter(sectionedAdapter);
        list.setOnItemClickListener(new AppSelectItemClickListener(this, sectionedAdapter, recommendedAdapter, otherAdapter));
        list.setOnScrollListener(new AppListScrollListener(this, sectionedAdapter));
        if (recommendedList.size() != 0) {
            // The thread is a daemon, so it won't keep the process alive. The Handler created here
            // in onCreate is tied to the main thread's looper, which gives the thread a way to
            // post work back to the UI.
            Thread thread = new AppInfoCache.IconLoaderThread(recommendedList, this, new Handler(), null, new AppItemUpdateRunnable(this, recommendedAdapter, sectionedAdapter));
            thread.setDaemon(true);
            thread.start();
        }
        if (otherList.size() != 0) {
            Thread otherThread = new AppInfoCache.IconLoaderThread(otherList, this, new Handler(), null, new AppItemResetRunnable(this, otherAdapter, sectionedAdapter));
            otherThread.setDaemon(true);
            otherThread.start();
        }
        CompoundButton includeButton = (CompoundButton) findViewById(R.id.switch_include);
        includeButton.setOnCheckedChangeListener(new SelectAllCheckListener(this, includeButton, sectionedAdapter, recommendedAdapter, otherAdapter));
        ((FloatingActionButton) findViewById(R.id.app_select_add_btn)).setOnClickListener(new AppSelectDoneListener(this, recommendedList, otherList, type));
        View addButton = findViewById(R.id.app_select_add_btn);
        addButton.getViewTreeObserver().addOnGlobalLayoutListener(new HideAddButtonLayoutListener(this, addButton));
        EditText searchEdit = (EditText) findViewById(R.id.app_select_search_edit);
        ImageButton searchCancelBtn = (ImageButton) findViewById(R.id.app_select_search_cancel_btn);
        searchEdit.addTextChangedListener(new AppSearchWatcher(this, searchEdit, sectionedAdapter, recommendedAdapter, otherAdapter));
        searchCancelBtn.setImageResource(R.drawable.ic_search);
        // The tag records which icon the button currently shows, starting with the search icon,
        // since an ImageButton offers no way to read back its resource id.
        searchCancelBtn.setTag(Integer.valueOf(R.drawable.ic_search));
        searchCancelBtn.setOnClickListener(new SearchToggleListener(this, searchCancelBtn, searchEdit));
        ((ImageButton) findViewById(R.id.app_select_back_btn)).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Shows or hides the add button with a slide animation, based on the first visible position:
     * above 0 it should show, and at 0 it should hide. If an animation is running, only two cases
     * act: a show running at the top is reversed to a hide, and a hide running while scrolled down
     * is reversed to a show. Any other case leaves the running animation alone. Any exception
     * falls back to setting visibility directly with no animation.
     */
    public void animateAddButton(int firstVisibleItem) {
        if (this.showAddButtonAnimation == null) {
            this.showAddButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            this.hideAddButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        }
        View addButton = findViewById(R.id.app_select_add_btn);
        int visibility;
        try {
            Animation currentAnimation = addButton.getAnimation();
            if (currentAnimation != null) {
                if (currentAnimation != this.showAddButtonAnimation || firstVisibleItem != 0) {
                    if (currentAnimation == this.hideAddButtonAnimation && firstVisibleItem > 0) {
                        // The old listener is detached before clearing, so it won't act for the
                        // cancelled animation.
                        addButton.getAnimation().setAnimationListener(null);
                        addButton.clearAnimation();
                        this.showAddButtonAnimation.setAnimationListener(new FadeInAnimationListener(this, addButton));
                        addButton.startAnimation(this.showAddButtonAnimation);
                        return;
                    }
                    return;
                }
                addButton.getAnimation().setAnimationListener(null);
                addButton.clearAnimation();
                addButton.startAnimation(this.hideAddButtonAnimation);
                // The hidden state is set at once instead of waiting for the animation to end.
                addButton.setVisibility(View.GONE);
            } else if (firstVisibleItem > 0) {
                // The show animation starts only when the button isn't already visible. A new
                // listener is set each time, replacing any earlier one on the shared animation
                // object.
                if (addButton.getVisibility() != View.VISIBLE) {
                    this.showAddButtonAnimation.setAnimationListener(new AnimationShowViewListener(this, addButton));
                    addButton.startAnimation(this.showAddButtonAnimation);
                }
            } else if (addButton.getVisibility() == View.VISIBLE) {
                addButton.startAnimation(this.hideAddButtonAnimation);
                addButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Same rule as the animated path: any position past the first shows the button, and
            // the top hides it.
            if (firstVisibleItem > 0) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            addButton.setVisibility(visibility);
        }
    }

    /**
     * Checks the select-all switch when the selected count equals the item count, and unchecks it
     * otherwise. The switch is touched only if its state would change; for example, 5 of 5 checks
     * it, 4 of 5 unchecks it, and 0 of 0 counts as all selected. The tag is set to Boolean true
     * just before each setChecked call, which fires the change listener registered in onCreate.
     */
    public void updateIncludeSwitch(int itemsCount, int selectedCount) {
        CompoundButton includeButton = (CompoundButton) findViewById(R.id.switch_include);
        if (selectedCount == itemsCount) {
            if (!includeButton.isChecked()) {
                includeButton.setTag(Boolean.valueOf(true));
                includeButton.setChecked(true);
                return;
            }
            return;
        } else if (includeButton.isChecked()) {
            includeButton.setTag(Boolean.valueOf(true));
            includeButton.setChecked(false);
            return;
        } else {
            return;
        }
    }
}
