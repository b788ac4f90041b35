package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.persistence.dao.StockGroupDAO;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.db.model.persistence.exception.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe com a logica de negocio relacionada ao grupo de acoes.
 * 
 * 
 */
public class StockGroupBO {

	/** Numero minimo de caracteres que o nome do grupo de acoes pode possuir. */
	public static final int MIN_GROUP_NAME_SIZE = 1;

	/** Numero maximo de caracteres que o nome do grupo de acoes pode possuir. */
	public static final int MAX_GROUP_NAME_SIZE = 15;

	/**
	 * Retorna a lista de grupos gravada no banco de dados do aplicativo
	 * 
	 * @return Lista de grupos
	 * @throws BusinessException
	 */
	public List<StockGroupBean> getAllGroups() throws BusinessException {

		List<StockGroupBean> list;

		StockGroupDAO dao = new StockGroupDAO();
		try {
			// The DAO result is sorted in place by StockGroupBean's natural order. Persistence
			// failures are rethrown as BusinessException with the cause kept.
			list = dao.selectAll();

			//Ordena os grupos da lista
			Collections.sort(list);
		}
		catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao carregar a lista de grupos.", e);
		}

		return list;
	}

	/**
	 * Retorna a lista de grupos editaveis gravada no banco de dados do aplicativo
	 * 
	 * @return Lista de grupos editaveis
	 * 
	 * @throws BusinessException
	 */
	public List<StockGroupBean> getEditableGroups() throws BusinessException {

		List<StockGroupBean> list;

		StockGroupDAO dao = new StockGroupDAO();

		try {
			// This is the same as getAllGroups but limited to editable groups, and it is sorted
			// the same way.
			list = dao.selectAllEditables();

			//Ordena os grupos da lista
			Collections.sort(list);
		}
		catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao carregar a lista de grupos.", e);
		}

		return list;
	}

	/**
	 * Cria um grupo de ações. Caso exista um grupo cadastrado no banco de dados com o mesmo nome, então este mesmo
	 * não será gravado no banco.
	 * 
	 * @param group
	 * @return OK - Se a ação foi executada com sucesso.
	 *         EMPTY_NAME - Se o grupo não foi criado porque o campo name está vazio.
	 *         GROUP_NAME_ALREADY_EXISTS - Se o grupo não foi criado porque já existe outro grupo com o mesmo nome.
	 * @throws BusinessException
	 */
	public CreateGroupResult createGroup(StockGroupBean group) throws BusinessException {

		CreateGroupResult result;

		if (group == null) {
			throw new BusinessException("group não pode ser nulo.");
		}

		// A blank name returns EMPTY_NAME without touching the database. Only a null group is an
		// error.
		if (StringUtils.isBlank(group.getName())) {
			result = CreateGroupResult.EMPTY_NAME;
		}
		else {

			// Work on a clone so that trimming the name leaves the caller's bean untouched. Only
			// the generated id is copied back into group.
			StockGroupBean clonedGroup = group.clone();

			if (clonedGroup != null) {

				clonedGroup.setName(clonedGroup.getName().trim());

				StockGroupDAO dao = new StockGroupDAO();

				try {
					// The duplicate lookup uses the trimmed name together with the default-group
					// flag. The name is trimmed but not normalized here.
					StockGroupBean existentGroup = dao.select(clonedGroup.getName(), clonedGroup.isDefaultGroup());

					// Existe um grupo cadastrado no banco de dados com o mesmo nome.
					if (existentGroup != null) {
						result = CreateGroupResult.GROUP_NAME_ALREADY_EXISTS;
					}

					// Não existe grupo gravado no banco de dados com o mesmo nome.
					else {

						// Grava no banco de dados
						dao.create(clonedGroup);

						// Popula o id no grupo passado como parâmetro.
						group.setId(clonedGroup.getId());

						result = CreateGroupResult.OK;
					}
				}
				catch (PersistenceException e) {
					throw new BusinessException("Ocorreu um erro ao criar o grupo de ações.", e);
				}
			}
			else {
				throw new BusinessException("Não foi possível clonar o grupo.");
			}
		}

		return result;
	}

	/**
	 * Atualiza um grupo de acoes
	 * 
	 * @param group
	 * @throws BusinessException
	 */
	public void updateGroup(StockGroupBean group) throws BusinessException {

		if (group == null) {
			throw new BusinessException("O grupo a ser atualizado não pode ser nulo.");
		}

		// Only null or empty names are rejected. The name is neither trimmed nor normalized before
		// the update.
		if (StringUtils.isEmpty(group.getName())) {
			throw new BusinessException("O nome do grupo não pode ser nulo.");
		}

		StockGroupDAO dao = new StockGroupDAO();

		try {
			dao.update(group);
		}
		catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao atualizar o grupo de ações", e);
		}
	}

	/**
	 * Remove a lista de grupos do banco de dados
	 * 
	 * @param groups
	 * @throws BusinessException
	 */
	public void deleteGroups(List<StockGroupBean> groups) throws BusinessException {

		if (groups == null) {
			throw new BusinessException("Ocorreu um erro ao remover a lista de grupos. Lista de grupos é nula.");
		}

		StockGroupDAO dao = new StockGroupDAO();

		try {
			// An empty list is passed on to the DAO. Only null is rejected.
			dao.delete(groups);
		}
		catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao remover a lista de grupos.", e);
		}
	}

	/**
	 * Valida um novo nome de grupo de ações, comparando-o com o nome atual do grupo que será alterado
	 * (oldStockGroupName) e com a relação de nomes de grupos de ações (stockGroupNames).
	 * 
	 * @param newStockGroupName Novo nome para o grupo.
	 * @param oldStockGroupName Nome antigo do grupo. Caso seja vazio ou nulo, não será feita uma comparação com o nome a
	 *        ser validado.
	 * @param stockGroupNames Uma lista de nome de grupos utilizada para validar o nome do grupo. O nome informado não
	 *        pode ser repetido.
	 * @return VALID. Nome válido. INVALID_SIZE_SMALL. Nome não pode ser em branco e deve ser maior que 0. Deve possuir
	 *         entre 0 (exclusivo) e 15 (inclusivo) caracteres. INVALID_SIZE_LARGE. Nome não deve possuir mais de MAX
	 *         caracteres. NAME_UNCHANGED. Nome inválido. Para o caso do grupo de ação estar sendo editado, porém o nome
	 *         não foi alterado. NAME_REPEATED. Nome inválido. Para o caso de adicionar um grupo de ação, o nome informado
	 *         não pode ser igual a um nome de grupo já cadastrado, ou no caso de estar editando o grupo de ação, o novo
	 *         nome não pode ser igual a um nome de grupo diferente do atual.
	 * @throws IllegalArgumentException Caso a lista de nome de grupos de ações seja null.
	 */
	public ValidateGroupNameResult validateGroupName(String newStockGroupName, String oldStockGroupName,
		List<String> stockGroupNames) {

		if (stockGroupNames == null) {
			throw new IllegalArgumentException("Deve ser fornecida uma lista de grupos.");
		}

		if (StringUtils.isNotBlank(newStockGroupName)) {
			// Blank names are left as given. Other names are lower-cased, trimmed and capitalized,
			// so comparisons ignore case and surrounding spaces.
			newStockGroupName = normalizeGroupName(newStockGroupName);
		}

		if (StringUtils.isNotBlank(oldStockGroupName)) {
			oldStockGroupName = normalizeGroupName(oldStockGroupName);
		}

		// A copy is normalized so the caller's list is not modified. Null entries stay null.
		List<String> normalizedGroupNames = new ArrayList<String>(stockGroupNames);

		for (ListIterator<String> litr = normalizedGroupNames.listIterator(); litr.hasNext();) {
			litr.set(normalizeGroupName(litr.next()));
		}

		ValidateGroupNameResult validateStockGroupNameResult = ValidateGroupNameResult.VALID;
		if (StringUtils.isNotBlank(newStockGroupName)) {

			// Length is checked after normalization, so surrounding spaces do not count. A
			// 15-character name passes and a 16-character name gives INVALID_SIZE_LARGE.
			if (newStockGroupName.length() > MAX_GROUP_NAME_SIZE) {
				validateStockGroupNameResult = ValidateGroupNameResult.INVALID_SIZE_LARGE;
			}

			else if (newStockGroupName.equals(oldStockGroupName)) {
				validateStockGroupNameResult = ValidateGroupNameResult.NAME_UNCHANGED;
			}

			else if (normalizedGroupNames.contains(newStockGroupName))
				validateStockGroupNameResult = ValidateGroupNameResult.NAME_REPEATED;
			else {
				validateStockGroupNameResult = ValidateGroupNameResult.VALID;
			}
		}
		else {
			// Reached only when the new name is null or blank.
			validateStockGroupNameResult = ValidateGroupNameResult.INVALID_SIZE_SMALL;
		}

		return validateStockGroupNameResult;
	}

	/**
	 * Coloca todos os caracteres na forma minúscula e coloca a primeira letra na forma maiúscula.
	 * 
	 * @param groupName
	 * @return Nome normalizado.
	 */
	public static String normalizeGroupName(String groupName) {
		if (groupName != null && !groupName.isEmpty()) {
			// toLowerCase uses the default locale and trim runs after it, so " sAVINGS " becomes
			// "Savings". A whitespace-only name becomes empty. Null or empty input is returned as
			// is.
			return StringUtils.capitalize(groupName.toLowerCase().trim());
		}

		return groupName;
	}

	/**
	 * Verifica se existem grupos criados automaticamente no banco de dados e também se estes grupos são os únicos
	 * cadastrados.
	 * 
	 * @param automacticStockGroupNames Lista de nomes de grupos criados automaticamente que esperamos se forem
	 *        encontrados.
	 * @return Valor de retorno verdadeiro se todos os grupos são criados automaticamente e se a quantidade de grupos
	 *         criados automaticamente for exatamente igual ao tamanho da lista informada no parâmetro.
	 * @throws BusinessException Em caso de erro de persistência.
	 * @throws IllegalArgumentException Caso a lista de nome de grupos de ações seja null.
	 */
	public boolean hasAutomaticallyCreatedGroups(List<String> automacticStockGroupNames) throws BusinessException {

		if (automacticStockGroupNames == null) {
			throw new IllegalArgumentException("A lista de grupos criados automaticamente não pode ser nula.");
		}

		boolean result = false;

		// Counts are compared first. If the number of stored groups differs from the list size,
		// the result is false without asking the DAO. A failure in getAllGroups surfaces as its
		// own BusinessException.
		if (getAllGroups().size() == automacticStockGroupNames.size()) {
			StockGroupDAO stockGroupDAO = new StockGroupDAO();

			try {
				if (stockGroupDAO.hasAutomaticallyCreatedGroups(automacticStockGroupNames))
					result = true;
			}
			catch (PersistenceException e) {
				throw new BusinessException("Ocorreu um erro ao verificar se grupos Default e sugeridos existem.", e);
			}
		}

		return result;
	}

	/**
	 * Representa os possíveis resultados de {@code createGroup(StockGroupBean stockGroup)}
	 * 
	 */
	public enum CreateGroupResult {

		/** Grupo não foi criado porque o campo name está vazio. */
		EMPTY_NAME,

		/** Grupo não foi criado porque já existe outro grupo com o mesmo nome. */
		GROUP_NAME_ALREADY_EXISTS,

		/** A ação foi executada com sucesso. */
		OK
	}

	/**
	 * Representa o resultado da operação validateGroupName (String newStockGroupName, String oldStockGroupName,
	 * List<String> stockGroupNames).
	 */
	public enum ValidateGroupNameResult {

		/**
		 * Nome válido.
		 */
		VALID,

		/**
		 * Nome não pode ser em branco e deve ser maior que 0. Deve possuir entre 0 (exclusivo) e 15 (inclusivo)
		 * caracteres.
		 */
		INVALID_SIZE_SMALL,

		/**
		 * Nome não deve possuir mais de MAX caracteres.
		 */
		INVALID_SIZE_LARGE,

		/**
		 * Nome inválido. Para o caso do grupo de ação estar sendo editado, porém o nome não foi alterado.
		 */
		NAME_UNCHANGED,

		/**
		 * Nome inválido. Para o caso de adicionar um grupo de ação, o nome informado não pode ser igual a um nome de
		 * grupo já cadastrado, ou no caso de estar editando o grupo de ação, o novo nome não pode ser igual a um nome
		 * de grupo diferente do atual.
		 */
		NAME_REPEATED
	}
}
