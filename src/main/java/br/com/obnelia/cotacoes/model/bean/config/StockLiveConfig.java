/*
 * Carries the stock-live interval read by Gson and lets a newer config replace it through merge.
 */
package br.com.obnelia.cotacoes.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockLiveConfig extends UOLBaseBean {

  private static final long serialVersionUID = 1L;

  private static final String LOG_TAG = "StockLiveConfig";

  @SerializedName(value="interval")
  @Expose
  @UOLValidation(minValue = 1)
  private RequiredField<Integer> mInterval;

  public Integer getInterval(){
    return mInterval.getValue();
  }

  public void merge(StockLiveConfig config){
    // The interval is copied only when config is non-null and ParserValidator.isValid accepts it
    // with bound 1, the same as the field's minValue; otherwise the current value stays.
    if(config != null && ParserValidator.isValid(config.mInterval, 1)) {
      mInterval = config.mInterval;
    }
  }
}
