/*
 * Adds a company name to the Index contract for items that are stocks.
 */
package br.com.obnelia.cotacoes.model.bean.interf;

public interface Stock extends Index {

    String getCompanyName();

}
