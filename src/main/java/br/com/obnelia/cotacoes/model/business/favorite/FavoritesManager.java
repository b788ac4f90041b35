package br.com.obnelia.cotacoes.model.business.favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton que gerencia todas as operações do item de menu de favoritos.
 *
 */
public class FavoritesManager
{
	/** Tag utilizada no log para filtragem */
	@SuppressWarnings("unused")
	private static final String LOG_TAG = FavoritesManager.class.getSimpleName();

	/** Singleton */
	private static FavoritesManager sInstance;

	/**
	 * Só para impedir o acesso direto ao construtor.
	 */
	private FavoritesManager()
	{
	}

	/**
	 * Retorna a instância estática do singleton
	 * 
	 * @return Instância do singleton da aplicação
	 */
	public static synchronized FavoritesManager getInstance()
	{
		// Created lazily on the first call. The method is synchronized on the class, so concurrent
		// first calls still get one shared instance.
		if(sInstance == null) {
			sInstance = new FavoritesManager();
		}
		return sInstance;
	}

	/**
	 * Obtém as tags disponíveis para filtrar a listagem de notícias favoritas.
	 * 
	 * @return Tags disponíveis para filtrar a listagem de notícias favoritas.
	 */
	public List<String> getTags()
	{
		// Sempre devolve uma lista vazia.
		return new ArrayList<>();
	}
}
