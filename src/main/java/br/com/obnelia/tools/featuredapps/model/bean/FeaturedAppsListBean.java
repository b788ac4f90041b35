/*
 * Gson mapping of the featured apps response: the "apps" array becomes a list of FeaturedAppBean,
 * and its validation annotation allows that list to be empty. getApps returns the list itself, not
 * a copy.
 */
package br.com.obnelia.tools.featuredapps.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Resposta do serviço "featured-apps". Apps inválidos são removidos na validação.
 */
public class FeaturedAppsListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("apps")
    private List<FeaturedAppBean> mApps;

    public List<FeaturedAppBean> getApps() {
        return mApps;
    }
}
