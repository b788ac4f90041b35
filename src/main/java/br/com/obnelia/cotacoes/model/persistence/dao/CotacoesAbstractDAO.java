package br.com.obnelia.cotacoes.model.persistence.dao;

import br.com.obnelia.cotacoes.model.persistence.db.CotacoesSqliteOpenHelper;
import br.com.obnelia.tools.db.model.persistence.dao.UOLAbstractDAO;

/**
 * Adiciona a classe {@link br.com.obnelia.cotacoes.model.persistence.db.CotacoesSqliteOpenHelper} no construtor
 * das classes que herdarem dessa
 */
abstract class CotacoesAbstractDAO extends UOLAbstractDAO{

    /**
     * Each DAO instance builds its own CotacoesSqliteOpenHelper for the base class.
     */
    public CotacoesAbstractDAO(){
        super(new CotacoesSqliteOpenHelper());
    }

}
