package br.com.obnelia.tools.base.model.bean.config;

import java.lang.reflect.Field;

/**
 * Supplies the tags that ServicesBean.isValid checks. Each returned Field must be static, because
 * it is read with get(null).
 */
public interface ServiceTags {

	/**
	 * Determina a tag de configuração do serviço
	 */
	String getConfigTag();

	/**
	 * Retorna a lista das tags dos serviços que devem ser obtidas no bloco de
	 * serviços do bloco global do arquivo de configuração.
	 * 
	 * @return tags
	 */
	Field[] getServiceTags();

	/**
	 * Verifica se a tag do serviço é válida. Normalmente a validação se dá na
	 * lista de tags fornecidas pelo método
	 * {@link br.com.obnelia.tools.base.model.bean.config.ServiceTags#getServiceTags()}
	 * 
	 * @param group
	 *            grupo
	 * @param value
	 *            valor
	 * @return <code>true</code> se a tag do serviço for válida
	 */
	boolean isValidServiceTag(String group, String value);
}
