package br.com.obnelia.cotacoes.model.bean.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Representa um alerta geral do aplicativo (notícias, bovespa e dólar) a ser exibida no alerta.
 */
@DatabaseTable(tableName = "settings")
public class GeneralAlertBean implements Comparable<GeneralAlertBean> {

    public enum AlertType{
        NEWS("cot_noticias"),
        BOVESPA("cot_bovespa"),
        DOLLAR("cot_dolar");

        private String mValue;

        private AlertType(String value){
            mValue = value;
        }

        public final String getValue(){
            return mValue;
        }
    }

    /**
     * The enum is stored by name and is the primary key, so the table holds at most one row per
     * alert type.
     */
    @DatabaseField(id = true, unique = true, canBeNull = false, dataType = DataType.ENUM_STRING, columnName = "notification_type")
    private AlertType mAlertType;

    @DatabaseField(canBeNull = false, columnName = "add_date")
    private Date mDate;

    @DatabaseField(canBeNull = false, columnName = "receive_notifications")
    private boolean mReceiveNotifications;

    /**
     * Construtor Default.
     */
    public GeneralAlertBean(){

    }

    /**
     * Construtor.
     * @param alertType Tipo de alerta.
     * @param date Data em que foi inserida.
     * @param receiveNotifications Flag que indica se deve ou não receber a notificação.
     */
    public GeneralAlertBean(AlertType alertType, Date date, boolean receiveNotifications){
        mAlertType = alertType;
        // Copied so later changes to the caller's Date don't alter this bean. A null date leaves
        // mDate null, though the column is declared not null.
        if(date != null){
            mDate = new Date(date.getTime());
        }
        mReceiveNotifications = receiveNotifications;
    }

    /**
     * Method that retrieves the property mAlertType
     * @return the alert type to be get.
     */
    public AlertType getAlertType() {
        return mAlertType;
    }

    /**
     * @param alertType the alert type to set
     */
    public void setAlertType(AlertType alertType) {
        this.mAlertType = alertType;
    }

    /**
     * Method that retrieves the property mDate
     * @return the date
     */
    public Date getDate() {
        // Returns a copy. Requires mDate to be set, else NullPointerException.
        return new Date(mDate.getTime());
    }

    /**
     * @param date the the date to set
     */
    public void setDate(Date date) {
        if(date != null){
            mDate = new Date(date.getTime());
        }else{
            mDate = null;
        }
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

    @Override
    public String toString() {
        // Prints, for example, "NEWS ON" or "DOLLAR OFF".
        String value = (mReceiveNotifications) ? " ON" : " OFF";
        return mAlertType + value;
    }

    @Override
    public boolean equals(Object object) {
        boolean retVal = false;

        if (object instanceof GeneralAlertBean){
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            // Two alerts are equal when they have the same type, whatever their date or flag.
            equalsBuilder.append(mAlertType, ((GeneralAlertBean)object).mAlertType);
            retVal = equalsBuilder.build();
        }

        return retVal;
    }

    @Override
    public int compareTo(GeneralAlertBean alertBean) {
        CompareToBuilder compareToBuilder = new CompareToBuilder();
        // Orders by date, oldest first. CompareToBuilder puts a null date before any non-null one.
        compareToBuilder.append(mDate, alertBean.mDate);
        return compareToBuilder.toComparison();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(421, 31);

        // Requires a non-null alert type.
        hashCodeBuilder.append(getAlertType().getValue());

        return hashCodeBuilder.hashCode();
    }

}
