/*
 * Wraps a "feed" array of highlight items and sorts it in place with an inner comparator that puts
 * the most recently updated items first.
 */
package br.com.obnelia.tools.nfvb.model.bean.highlight;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class HighlightsListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("feed")
    private List<HighlightItem> mList;

    public List<HighlightItem> getList() {
        return mList;
    }

    public void sort() {
        Collections.sort(mList, new CurrentHighlightItemComparator());
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    class CurrentHighlightItemComparator implements Comparator<HighlightItem> {

        private CurrentHighlightItemComparator() {
        }

        @Override
        public int compare(HighlightItem lhs, HighlightItem rhs) {
            if (lhs != null && rhs != null) {
                // The arguments are swapped, so the order is descending. For times 5 and 3,
                // compare(3, 5) is negative and the item updated at 5 comes first. ObjectUtils
                // ranks null below any date, so items without a date go last. A null item compares
                // as equal to everything.
                return ObjectUtils.compare(rhs.getUpdatedDate(), lhs.getUpdatedDate());
            }
            return 0;
        }
    }
}
