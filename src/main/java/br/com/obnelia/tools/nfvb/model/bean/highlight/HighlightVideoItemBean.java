/*
 * Video bean exposed as a highlight of type VIDEO, whose duration is the video's length value.
 */
package br.com.obnelia.tools.nfvb.model.bean.highlight;

import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;

public class HighlightVideoItemBean extends VideosItemBean implements HighlightItem {

    private static final long serialVersionUID = 1L;

    @Override
    public HighlightType getHighlightType() {
        return HighlightType.VIDEO;
    }

    @Override
    public Integer getDuration() {
        return super.getLength();
    }
}
