/*
 * Carries two required JSON values, "insert-app-info" and "namespace-var", plus an
 * AppInfoConfigBean with no JSON annotations that is set only through its setter or through merge.
 * Merge overrides each JSON value that passes ParserValidator.isValid, makes sure the nested
 * AppInfoConfigBean exists and then folds the incoming one into it. Validation joins the base
 * check with the nested bean's own.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JsConfigBean class
 */
public class JsConfigBean extends UOLBaseBean {

    @SerializedName("insert-app-info")
    @Expose
    private RequiredField<Boolean> mInsertAppInfo;

    @SerializedName("namespace-var")
    @Expose
    private RequiredField<String> mNamespaceVar;

    private AppInfoConfigBean mAppInfoConfigBean;

    public boolean getInsertAppInfo() {
        // Unboxes the stored Boolean, so the field must have been set by parsing, by the setter or
        // by a merge.
        return mInsertAppInfo.getValue();
    }

    public void setInsertAppInfo(boolean insertAppInfo) {
        // Wraps the value in a new RequiredField, replacing any parsed one.
        mInsertAppInfo = new RequiredField<>(insertAppInfo);
    }

    public String getNamespaceVar() {
        return mNamespaceVar.getValue();
    }

    public void setNamespaceVar(String namespaceVar) {
        mNamespaceVar = new RequiredField<>(namespaceVar);
    }

    public AppInfoConfigBean getAppInfoConfigBean() {
        return mAppInfoConfigBean;
    }

    public void setAppInfoConfigBean(AppInfoConfigBean appInfoConfigBean) {
        this.mAppInfoConfigBean = appInfoConfigBean;
    }

    public void merge(JsConfigBean jsConfigBean) {
        if (jsConfigBean != null) {
            if (ParserValidator.isValid(jsConfigBean.mInsertAppInfo)) {
                this.mInsertAppInfo = jsConfigBean.mInsertAppInfo;
            }

            if (ParserValidator.isValid(jsConfigBean.mNamespaceVar)) {
                this.mNamespaceVar = jsConfigBean.mNamespaceVar;
            }

            if (mAppInfoConfigBean == null) {
                // Created even when the incoming config has no AppInfoConfigBean, so after any
                // merge with a non-null argument the getter returns a non-null bean.
                mAppInfoConfigBean = new AppInfoConfigBean();
            }

            if (jsConfigBean.mAppInfoConfigBean != null) {
                mAppInfoConfigBean.merge(jsConfigBean.mAppInfoConfigBean);
            }
        }
    }

    @Override
    public boolean isValid() {
        // Dereferences the nested bean, so setAppInfoConfigBean or merge has to run before this is
        // called.
        return super.isValid() && mAppInfoConfigBean.isValid();
    }
}
