/*
 * News bean exposed as a highlight of type NEWS, with a duration that always returns null.
 */
package br.com.obnelia.tools.nfvb.model.bean.highlight;

import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;

public class HighlightNewsItemBean extends NewsItemBean implements HighlightItem {

    private static final long serialVersionUID = 1L;

    @Override
    public HighlightType getHighlightType() {
        return HighlightType.NEWS;
    }

    @Override
    public Integer getDuration() {
        return null;
    }
}
