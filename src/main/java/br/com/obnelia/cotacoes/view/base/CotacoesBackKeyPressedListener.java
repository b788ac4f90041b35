package br.com.obnelia.cotacoes.view.base;

/**
 * Interface para implementacao do comportamento do botao 'voltar' do aparelho.
 *
 */
public interface CotacoesBackKeyPressedListener {

	/**
	 * Metodo chamado quando o botao 'voltar' do aparelho eh acionado por parte
	 * do usuario.
	 * 
	 * @return retorna o status de manipulacao do botao.
	 */
    boolean onBackKeyPressed();
	
}
