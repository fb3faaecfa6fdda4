/*
 * Filters every section of the app-selection list whenever the search text changes. An empty query
 * restores each section's full list. A plain query keeps entries whose label contains it, ignoring
 * case. A query starting with a Hangul consonant or syllable uses a position-by-position match in
 * which a consonant also matches any syllable beginning with it. Afterwards the sectioned adapter
 * is refreshed and selected visible entries are counted. If any are selected, the activity's
 * include switch gets both lists' row totals and that count.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.security.protector.applocker.AppSelectActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class AppSearchWatcher implements TextWatcher {
    public final AppSelectActivity activity;
    public final EditText searchEdit;
    public final AppSelectActivity.SectionedAdapter adapter;
    public final AppSelectActivity.AppListAdapter installedAppsList;
    public final AppSelectActivity.AppListAdapter recentAppsList;

    public AppSearchWatcher(AppSelectActivity activity, EditText searchEdit, AppSelectActivity.SectionedAdapter adapter, AppSelectActivity.AppListAdapter installedAppsList, AppSelectActivity.AppListAdapter recentAppsList) {
        this.activity = activity;
        this.searchEdit = searchEdit;
        this.adapter = adapter;
        this.installedAppsList = installedAppsList;
        this.recentAppsList = recentAppsList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        AppSelectActivity.SectionedAdapter sectionedAdapter = this.adapter;
        // The query is lowercased. In the Hangul branch the label's characters are compared as
        // they are, so an uppercase Latin letter in a label does not match there.
        String inputText = this.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
        Iterator sectionIterator = sectionedAdapter.sections.iterator();

        while(sectionIterator.hasNext()) {
            AppSelectActivity.AppListAdapter section = (AppSelectActivity.AppListAdapter)((AppSelectActivity.SectionedAdapter.Section)sectionIterator.next()).adapter;
            if(inputText.length() == 0) {
                // items is pointed back at the full list itself, not a copy.
                section.items = section.allItems;
            } else {
                // pendingItems is reused between keystrokes, so it is cleared before being
                // refilled and assigned to items below.
                section.pendingItems.clear();
                char firstChar = inputText.charAt(0);
                // The mode depends on the first character only. For example, a query starting with
                // "c" uses substring matching even if Hangul follows.
                boolean initialSearch = AppSelectActivity.ConsonantChecker.isConsonant(firstChar)
                        || ('\uac00' <= firstChar && firstChar <= '\ud7a3');

                for (AppInfoCache.AppEntry entry : section.allItems) {
                    String label = entry.label;
                    if (label == null) {
                        continue;
                    }
                    if (!initialSearch) {
                        if (label.toLowerCase().contains(inputText)) {
                            section.pendingItems.add(entry);
                        }
                        // The sort runs after each entry is examined, so the final order comes
                        // from the sort done with the complete match set.
                        Collections.sort(section.pendingItems, new AppNameComparator(section, inputText));
                        continue;
                    }

                    // A consonant in the query also matches any Hangul syllable starting with that consonant.
                    int lastOffset = label.length() - inputText.length();
                    int queryLength = inputText.length();
                    boolean loopEnd = false;
                    // A label shorter than the query cannot match; otherwise each start offset is
                    // tried in turn.
                    if (lastOffset >= 0) {
                        for (int offset = 0; offset <= lastOffset; offset++) {
                            int j;
                            for (j = 0; j < queryLength; j++) {
                                char inputChar = inputText.charAt(j);
                                char labelChar = label.charAt(offset + j);
                                if (AppSelectActivity.ConsonantChecker.isConsonant(inputChar)
                                        && ('\uac00' <= labelChar && labelChar <= '\ud7a3')) {
                                    // Unicode composes syllables as 0xAC00 + (initial*21 +
                                    // medial)*28 + final, so dividing the offset by 588 gives the
                                    // initial consonant index. For example, 나 (U+B098) gives
                                    // (45208 - 44032) / 588 = 2.
                                    if (AppSelectActivity.ConsonantChecker.CONSONANTS[(labelChar - 44032) / 588] != inputChar) {
                                        break;
                                    }
                                    continue;
                                }
                                // Any other pair of characters must be identical.
                                if (labelChar != inputChar) {
                                    break;
                                }
                            }
                            // j equals queryLength only when every query character matched at this
                            // offset.
                            if (j == queryLength) {
                                loopEnd = true;
                                break;
                            }
                        }
                    }
                    if (loopEnd) {
                        section.pendingItems.add(entry);
                    }
                }
                section.items = section.pendingItems;
            }
        }

        sectionedAdapter.notifyDataSetChanged();
        int selectedApps = 0;
        // Only rows visible after filtering are counted, and rows that are not AppEntry are
        // skipped.
        for(int i=0; i<this.adapter.getCount(); i++) {
            Object item = this.adapter.getItem(i);
            if(item instanceof AppInfoCache.AppEntry) {
                AppInfoCache.AppEntry appEntry = (AppInfoCache.AppEntry)item;
                if(appEntry.selected) {
                    selectedApps++;
                }
            }
        }
        // When no visible row is selected, the switch is left as it was.
        if(selectedApps != 0) {
            this.activity.updateIncludeSwitch(this.installedAppsList.getCount() + this.recentAppsList.getCount(), selectedApps);
        }
    }
}
