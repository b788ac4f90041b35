// Stand-in for PinnedHeaderListView's za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter (not
// served by any registry here): a list adapter made of sections. Each section is its header row
// followed by its items, so the flat list position p maps to (section, position in section), with
// -1 as the position of a header row. Headers and items are two view types, so a recycled view is
// only handed back to the kind of row it came from.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /**
     * The section the row at this flat position belongs to (its own section for a header row).
     * Example: sections of 2 and 3 items give rows H0 0 1 H1 0 1 2, so position 4 is section 1.
     */
    public int getSectionForPosition(final int position) {
        // Walks the sections on every call, while the library's adapter caches these position
        // lookups until notifyDataSetChanged.
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            final int sectionEnd = sectionStart + 1 + getCountForSection(section);
            if (position < sectionEnd) {
                return section;
            }
            sectionStart = sectionEnd;
        }
        return getSectionCount() - 1;
    }

    /**
     * The row's position inside its section, or -1 for a header row. In the example above,
     * position 4 is item 0 of section 1.
     */
    public int getPositionInSectionForPosition(final int position) {
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            final int sectionEnd = sectionStart + 1 + getCountForSection(section);
            if (position < sectionEnd) {
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        return -1;
    }

    public boolean isSectionHeader(final int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /**
     * The item of an item row; null for a header row.
     */
    @Override
    public Object getItem(final int position) {
        final int positionInSection = getPositionInSectionForPosition(position);
        return positionInSection < 0 ? null : getItem(getSectionForPosition(position), positionInSection);
    }

    /**
     * The item's id for an item row; the section index for a header row.
     */
    @Override
    public long getItemId(final int position) {
        final int section = getSectionForPosition(position);
        final int positionInSection = getPositionInSectionForPosition(position);
        return positionInSection < 0 ? section : getItemId(section, positionInSection);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int section = getSectionForPosition(position);
        final int positionInSection = getPositionInSectionForPosition(position);
        if (positionInSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, positionInSection, convertView, parent);
    }

    @Override
    public int getItemViewType(final int position) {
        // Only one item type and one header type here, while the library's adapter lets subclasses
        // add types through its per-section view type methods.
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
