/*
 * Gson-mapped featured app entry. Each value is wrapped in a RequiredField and read back with
 * getValue, and the thumbnail and store URL are annotated for URL validation. FeaturedAppsManager
 * uses the package name to find the installed app and the store URL as the fallback.
 */
package br.com.obnelia.tools.featuredapps.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App em destaque exibido no menu: nome, ícone, pacote (para abrir o app instalado) e página na loja.
 */
public class FeaturedAppBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("thumb")
    @UOLValidation(isUrl = true)
    private RequiredField<String> mThumbUrl;

    @Expose
    @SerializedName("package")
    private RequiredField<String> mPackageName;

    @Expose
    @SerializedName("store-url")
    @UOLValidation(isUrl = true)
    private RequiredField<String> mStoreUrl;

    public String getName() {
        return mName.getValue();
    }

    public String getThumbUrl() {
        return mThumbUrl.getValue();
    }

    public String getPackageName() {
        return mPackageName.getValue();
    }

    public String getStoreUrl() {
        return mStoreUrl.getValue();
    }
}
