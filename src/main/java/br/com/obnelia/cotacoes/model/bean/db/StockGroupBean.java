package br.com.obnelia.cotacoes.model.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Bean para grupos de cotação
 * 
 */
@DatabaseTable(tableName = StockGroupBean.TABLE_NAME)
public class StockGroupBean implements Serializable, Cloneable, Comparable<StockGroupBean> {

	public static final String TABLE_NAME = "stock_group";
	
	public static final String ID_FIELD = "id";
	
	public static final String NAME_FIELD = "group_name";

	public static final String DEFAULT_GROUP_FIELD = "default_group";
	
	/**
	 * Assigned by the database on insert; an unsaved group keeps 0.
	 */
	@DatabaseField(generatedId = true, columnName = ID_FIELD)
	private int mId;

	@DatabaseField(canBeNull = false, columnName = NAME_FIELD)
	private String mName;
	
	@DatabaseField(canBeNull = false, columnName = DEFAULT_GROUP_FIELD)
	private boolean mDefaultGroup;
	
	public StockGroupBean(){}

	public StockGroupBean(int id, String name, boolean defaultGroup) {
		this.mId = id;
		this.mName = name;
		this.mDefaultGroup = defaultGroup;
	}

	/**
	 * Method that retrieves the property mId
	 * @return the id
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.mId = id;
	}

	/**
	 * Method that retrieves the property mName
	 * @return the name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Method that retrieves the flag that indicates if the group is default or not.
	 * @return the defaultGroup
	 */
	public boolean isDefaultGroup() {
		return mDefaultGroup;
	}

	/**
	 * Define the flag to indicate if the group is default or not.
	 * @param defaultGroup the defaultGroup to set
	 */
	public void setDefaultGroup(boolean defaultGroup) {
		this.mDefaultGroup = defaultGroup;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		
		StockGroupBean group = (StockGroupBean) object;
		
		EqualsBuilder builder = new EqualsBuilder();
		
		// Equality uses only the id. Any two unsaved groups with id 0 are equal, and renaming a
		// group keeps its identity.
		builder.append(mId, group.mId);
		
		return builder.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		// Hashes only the id, matching equals.
		builder.append(mId);
		return builder.toHashCode();
	}

	@Override
	public String toString() {
		return "StockGroupBean{" +
				"mName='" + mName + '\'' +
				",mDefaultGroup='" + mDefaultGroup + '\'' +
				'}';
	}
	
	/**
	 * Faz o clone rápido (clone "Raso") de uma instância de StockGroupBean.<br>
	 * Obs.: O clone faz uma cópia de todos os campos da instância; objetos
	 * referenciados são compartilhados com a instância de origem.
	 * @return O clone da instância atual.
	 */
	@Override
	public StockGroupBean clone() {
		StockGroupBean clone = null;
		
		try {
			clone = (StockGroupBean) super.clone();
		} catch (CloneNotSupportedException e) {
			// Não ocorre, pois a classe implementa Cloneable.
		}
		
		return clone;
	}

	/**
	 * Grupos padrão vêm depois dos demais; os demais são ordenados pelo nome,
	 * sem diferenciar maiúsculas de minúsculas.
	 */
	@Override
	public int compareTo(StockGroupBean another) {
		// A null argument gives 1. Two default groups give 0. A default group against a
		// non-default one gives 1, and the reverse gives -1. Among non-default groups a null name
		// sorts first, and other names compare lowercased, so "abc" precedes "Abd". The result
		// ignores mId, so it can be 0 for groups that equals treats as different.
		int retVal = 1;
		if(another != null){
			if(mDefaultGroup && another.mDefaultGroup){
				retVal = 0;
			}else if(!mDefaultGroup){
				if(!another.mDefaultGroup){
					if(mName == null){
						retVal = another.mName == null ? 0 : -1;
					}else if(another.mName == null){
						retVal = 1;
					}else{
						// toLowerCase uses the default locale.
						retVal = mName.toLowerCase().compareTo(another.mName.toLowerCase());
					}
				}else{
					retVal = -1;
				}
			}
		}
		return retVal;
	}

}
