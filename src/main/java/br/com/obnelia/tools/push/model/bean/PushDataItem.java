package br.com.obnelia.tools.push.model.bean;

/**
 * Identificador inócuo, para utilização de herança.
 *
 * Somente para identificação dos possíveis objetos que podem ser encapsulados
 * quando a interpretação de um push for feita com sucesso pelo SDK.
 *
 */
public interface PushDataItem {

}
