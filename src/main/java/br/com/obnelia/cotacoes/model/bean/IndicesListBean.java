package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Encapsulation to raw indices attributes.
 * Contains a list of each type of index available.
 * Base class: {@link UOLBaseBean}
 */
public class IndicesListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * The three lists are plain fields. Each getter returns null when its key is missing and a
     * read-only view otherwise.
     */
    @Expose
    @SerializedName("commodities")
    private List<CommoditiesBean> mCommoditiesList;

    @Expose
    @SerializedName("indicators")
    private List<IndicatorBean> mIndicatorList;

    @Expose
    @SerializedName("inflation")
    private List<InflationBean> mInflationList;

    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdated;

    /**
     * @return {@link List} of {@link CommoditiesBean} containing the commodities indices.
     */
    public List<CommoditiesBean> getCommoditiesList() {
        // The view reflects the parsed list, but callers cannot add or remove entries through it.
        return mCommoditiesList != null ? Collections.unmodifiableList(mCommoditiesList) : null;
    }

    /**
     * @return {@link List} of {@link IndicatorBean} containing the indicators indices.
     */
    public List<IndicatorBean> getIndicatorList() {
        return mIndicatorList != null ? Collections.unmodifiableList(mIndicatorList) : null;
    }

    /**
     * @return {@link List} of {@link InflationBean} containing the inflation indices.
     */
    public List<InflationBean> getInflationList() {
        return mInflationList != null ? Collections.unmodifiableList(mInflationList) : null;
    }

    /**
     * @return update date.
     */
    public String getUpdated() {
        return mUpdated.getValue();
    }

}
