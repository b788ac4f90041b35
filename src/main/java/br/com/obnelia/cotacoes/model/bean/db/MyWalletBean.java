package br.com.obnelia.cotacoes.model.bean.db;

import br.com.obnelia.cotacoes.model.bean.StockSearchBean;
import br.com.obnelia.cotacoes.model.bean.interf.Stock;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Bean utilizado para salvar as cotações escolhidas pelo usuário no BD de Cotações do UOL.
 * 
 */

@DatabaseTable(tableName = "mywallet")
public class MyWalletBean implements Cloneable, Comparable<MyWalletBean> {
	
	public static final String STOCK_CODE_FIELD = "stock_code";
	
	public static final String STOCK_GROUP_FIELD = "stock_group";
	
	public static final String STOCK_RECEIVE_NOTIFICATIONS_FIELD = "receive_notifications";
	
	/**
	 * Código da cotação
	 */
	@DatabaseField(id = true, unique = true, canBeNull = false, columnName = STOCK_CODE_FIELD)
	private String mStockCode;
	
	/**
	 * Identificador do grupo a qual essa cotação pertence.
	 */
	@DatabaseField(canBeNull = false, columnName = STOCK_GROUP_FIELD, foreign = true, foreignAutoRefresh = true)
	private StockGroupBean mGroup;
	
	/**
	 * indica se o usuário deve receber notificações dessa cotação caso seja nescessário.
	 */
	@DatabaseField(canBeNull = false, columnName = STOCK_RECEIVE_NOTIFICATIONS_FIELD)
	private boolean mReceiveNotifications;

	/**
	 * Nome da Empresa
	 */
	@DatabaseField(canBeNull = false, columnName = "company_name")
	private String mCompanyName;

	@DatabaseField(canBeNull = true, columnName = "min_value")
	private BigDecimal mMinValue;

	@DatabaseField(canBeNull = true, columnName = "max_value")
	private BigDecimal mMaxValue;

	public MyWalletBean() {
	}
	
	public MyWalletBean(String stockCode){
		mStockCode = stockCode;
	}

	/**
	 * Builds a wallet entry with notifications off. The group is a fresh StockGroupBean with id 0
	 * and no name, so the entry points at id 0 until setGroup assigns a stored group.
	 */
	public MyWalletBean(Stock stock){
		mStockCode = stock.getCode();
		mGroup = new StockGroupBean();
		// Search results use getCompanyAbvName; every other Stock uses getCompanyName.
		if(stock instanceof StockSearchBean){
			mCompanyName = ((StockSearchBean)stock).getCompanyAbvName();
		} else {
			mCompanyName = stock.getCompanyName();
		}
		mReceiveNotifications = false;
	}

	/**
	 * Method that retrieves the property mStockCode
	 * @return the stockCode
	 */
	public String getCode() {
		return mStockCode;
	}
	
	/**
	 * Method that retrieves the flag that indicates that receives the notifications.
	 * @return the receiveNotifications
	 */
	public boolean isReceiveNotifications() {
		return mReceiveNotifications;
	}

	/**
	 * Define the flag to indicate that receives the notifications.
	 * @param receiveNotifications the receiveNotifications to set
	 */
	public void setReceiveNotifications(boolean receiveNotifications) {
		this.mReceiveNotifications = receiveNotifications;
	}
	
	/**
	 * Method that retrieves the property mGroup
	 * @return the group
	 */
	public StockGroupBean getGroup() {
		return mGroup;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(StockGroupBean group) {
		this.mGroup = group;
	}

	/**
	 * Method that retrieves the property mCompanyName
	 * @return the mCompanyName
	 */
	public String getCompanyName() {
		return mCompanyName;
	}

	/**
	 * @param companyName the company name to set
	 */
	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}

	/**
	 * Method that retrieves the property mMinValue.
	 * @return the min value
	 */
	public BigDecimal getMinValue() {
		return mMinValue;
	}

	/**
	 * @param minValue the min value to set
	 */
	public void setMinValue(BigDecimal minValue) {
		this.mMinValue = minValue;
	}

	/**
	 * Method that retrieves the property mMaxValue.
	 * @return the max value
	 */
	public BigDecimal getMaxValue() {
		return mMaxValue;
	}

	/**
	 * @param maxValue the max value to set
	 */
	public void setMaxValue(BigDecimal maxValue) {
		this.mMaxValue = maxValue;
	}

	@Override
	public boolean equals(Object object) {
		boolean retVal = false;
		
		if (object instanceof MyWalletBean){
			EqualsBuilder equalsBuilder = new EqualsBuilder();
			// Identity is the stock code alone, matching the primary key. Group, name, flag and
			// limits are ignored.
			equalsBuilder.append(mStockCode, ((MyWalletBean)object).mStockCode);
			retVal = equalsBuilder.build();
		}
		
		return retVal;
	}
	
	@Override
	public int hashCode() {
		// Hashes only the stock code, so it stays consistent with equals.
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(421, 31);
		hashCodeBuilder.append(mStockCode);		
		return hashCodeBuilder.hashCode();
	}
	
	@Override
	public int compareTo(MyWalletBean myWalletBean){
		CompareToBuilder compareToBuilder = new CompareToBuilder();
		
		// Sorts by stock code. A null code sorts before any non-null one.
		compareToBuilder.append(mStockCode, myWalletBean.mStockCode);
		
		return compareToBuilder.toComparison();
	}
	
	/**
	 * Faz o clone rápido (clone "Raso") de uma instância de MyWalletBean.<br>
	 * Obs.: O clone faz uma cópia de todos os tipos primitivos da instância, porém
	 * o mGroup possuirá a mesma referência da instância de origem.
	 * @return O clone da instância atual.
	 */
	@Override
	public MyWalletBean clone() {
		MyWalletBean clone = null;
		
		try {
			// Shallow copy: mGroup is shared, so changing the clone's group object also changes
			// the original's.
			clone = (MyWalletBean) super.clone();
		} catch (CloneNotSupportedException e) {
			// Não ocorre, pois a classe implementa Cloneable.
		}
		
		return clone;
	}
}
